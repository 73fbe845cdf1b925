package EvteVan;

/**
 * The settings that a request is built with.
 */
public interface RequestEnvironment
{
    /**
     * Returns a connection setting, such as URL or APIKey, by its name in any case.
     *
     * @param name the name of the setting
     * @return its value, or null
     */
    String getSetting(String name);
}
