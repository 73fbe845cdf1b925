package EvteVan;

/**
 * An error raised while a request to the API is built, sent or read.
 */
public class ConnectorException extends ProviderException
{
    /**
     * Creates the exception.
     *
     * @param code the error code; empty for none
     * @param message the message
     */
    public ConnectorException(String code, String message)
    {
        super(message, TextUtil.isEmpty(code) ? null : code);
    }
}
