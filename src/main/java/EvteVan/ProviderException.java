package EvteVan;

import java.sql.SQLException;

/**
 * An error raised by the provider. It is an SQLException, so it reaches a JDBC caller as it is.
 */
public class ProviderException extends SQLException
{
    /**
     * Creates the exception.
     *
     * @param message the message
     * @param code the SQL state, or null
     */
    public ProviderException(String message, String code)
    {
        super(message, code);
    }
}
