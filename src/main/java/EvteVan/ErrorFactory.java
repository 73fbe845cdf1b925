package EvteVan;

/**
 * Creates the errors of the connector.
 */
public class ErrorFactory
{
    /**
     * Creates an error whose message is the pattern with {0}, {1}, ... filled from the arguments.
     *
     * @param code the error code; empty for none
     * @param message the message pattern
     * @param args the arguments of the pattern
     * @return the error
     */
    public static ConnectorException create(String code, String message, Object... args)
    {
        return new ConnectorException(code, TextUtil.format(message, args));
    }
}
