package EvteVan;

/**
 * Builds the addresses of the API.
 */
public class UrlUtil
{
    /**
     * Returns the base address of the API version 3, such as "http://host/api/3/", from the URL
     * setting.
     *
     * @param env the settings
     * @return the base address, ending with a slash
     * @throws ConnectorException when no URL is set
     */
    public static String getBaseUrl(RequestEnvironment env) throws ConnectorException
    {
        String url = env.getSetting("URL");

        if (TextUtil.isEmpty(url))
        {
            throw ErrorFactory.create("", "The URL connection property is required.");
        }

        while (url.endsWith("/"))
        {
            url = url.substring(0, url.length() - 1);
        }

        return url + "/api/3/";
    }
}
