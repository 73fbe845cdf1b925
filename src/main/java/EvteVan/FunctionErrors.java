package EvteVan;

/**
 * Creates the errors of the SQL functions.
 */
public class FunctionErrors
{
    /**
     * Creates an error of a function.
     *
     * @param category the kind of error, such as "Function"
     * @param message the message pattern
     * @param args the arguments of the pattern
     * @return the error
     */
    public static ConnectorException createError(String category, String message, Object[] args)
    {
        return ErrorFactory.create(category, message, args);
    }

    /**
     * Returns the message in the caller's language; messages are in English only.
     */
    public static String localize(String message)
    {
        return message;
    }

    /**
     * Fills {0}, {1}, ... of the pattern from the arguments.
     */
    public static String format(String pattern, Object[] args)
    {
        return TextUtil.format(pattern, args);
    }
}
