package EvteVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The settings of a table's script: its title, the attributes of its rsb:info element, the
 * methods it offers and the operations it names.
 */
public class ResourceInput
{
    private final String resourceName;
    private final Hashtable<String, String> properties;
    private final List<String> methods = new ArrayList<String>();
    private final List<String> operations = new ArrayList<String>();

    /**
     * Creates the settings.
     *
     * @param resourceName the table's title
     * @param properties the attributes of rsb:info
     */
    public ResourceInput(String resourceName, Hashtable<String, String> properties)
    {
        this.resourceName = resourceName;
        this.properties = properties;
    }

    /**
     * The table's title, such as "Accounts".
     */
    public String getResourceName()
    {
        return resourceName;
    }

    /**
     * An attribute of rsb:info, such as "other:get"; null when it is not set.
     */
    public String getProperty(String name)
    {
        return properties.get(name);
    }

    /**
     * A copy of the attributes of rsb:info.
     */
    public Hashtable<String, String> getProperties()
    {
        return new Hashtable<String, String>(properties);
    }

    /**
     * The methods of the script's rsb:script blocks (GET, POST, MERGE, DELETE), upper case.
     */
    public List<String> getMethods()
    {
        return methods;
    }

    /**
     * The operations that the script names outside its method blocks, such as "listtables" or
     * "coreClearMetadataCache".
     */
    public List<String> getOperations()
    {
        return operations;
    }
}
