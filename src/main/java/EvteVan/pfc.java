package EvteVan;

import java.util.Map;

/**
 * A connection's settings, metadata cache and catalog, with the connection itself.
 */
public class pfc extends ConnectorEnvironment
{
    private final dib connection;

    /**
     * Creates the settings of a connection.
     *
     * @param settings the connection settings, such as URL and APIKey
     * @param connection the connection
     */
    public pfc(Map<String, String> settings, dib connection) throws ProviderException
    {
        super(settings);
        this.connection = connection;
    }

    /**
     * The connection.
     */
    public dib getConnection()
    {
        return connection;
    }
}
