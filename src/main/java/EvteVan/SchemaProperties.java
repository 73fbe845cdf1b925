package EvteVan;

import java.util.Map;

/**
 * A connection's settings, metadata cache and catalog, with the connection itself.
 */
public class SchemaProperties extends ConnectorEnvironment
{
    private final ConnectionBase connection;

    /**
     * Creates the settings of a connection.
     *
     * @param settings the connection settings, such as URL and APIKey
     * @param connection the connection
     */
    public SchemaProperties(Map<String, String> settings, ConnectionBase connection) throws ProviderException
    {
        super(settings);
        this.connection = connection;
    }

    /**
     * The connection.
     */
    public ConnectionBase getConnection()
    {
        return connection;
    }
}
