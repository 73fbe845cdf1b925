package EvteVan;

/**
 * An error raised while a structure is encoded.
 */
public class EncodingException extends Exception
{
    private final int code;

    /**
     * Creates the exception.
     *
     * @param code the error code
     * @param message the message
     */
    public EncodingException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    /**
     * The error code, such as 222 for a type validation error.
     */
    public int getCode()
    {
        return code;
    }
}
