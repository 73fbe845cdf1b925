package EvteVan;

import java.math.BigDecimal;

/**
 * A SQL function evaluated for each row, with its name, result type and argument bounds.
 */
public abstract class ScalarFunction
{
    /** Turns the arguments into the types that the function needs. */
    protected final Converter converter = new Converter();

    private final String name;
    private final int sqlType;
    private final int minArgs;
    private final int maxArgs;

    /**
     * Creates the function.
     *
     * @param name the SQL name
     * @param sqlType the java.sql.Types of the result
     * @param minArgs the fewest arguments
     * @param maxArgs the most arguments
     */
    protected ScalarFunction(String name, int sqlType, int minArgs, int maxArgs)
    {
        this.name = name;
        this.sqlType = sqlType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    /**
     * The SQL name, such as "SOUNDEX".
     */
    public String getName()
    {
        return name;
    }

    /**
     * The java.sql.Types of the result.
     */
    public int getSqlType()
    {
        return sqlType;
    }

    /**
     * Evaluates the function for one row.
     *
     * @param context the evaluation
     * @param args the argument values
     * @return the result
     * @throws Exception when the arguments are wrong
     */
    public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

    /**
     * Refuses fewer or more arguments than the function's bounds.
     */
    protected void checkArguments(Object[] args) throws ConnectorException
    {
        int count = args == null ? 0 : args.length;

        if (count < minArgs || count > maxArgs)
        {
            throw FunctionErrors.createError("Function", "The function {0} takes {1} to {2} arguments but was given {3}.",
                    new Object[] { name, minArgs, maxArgs, count });
        }
    }

    /**
     * Whether the argument is SQL NULL.
     */
    protected boolean isNull(Object arg)
    {
        return arg == null;
    }

    /**
     * Turns argument values into text and numbers.
     */
    public static class Converter
    {
        /**
         * The value as text, or the default for null.
         */
        public String asString(Object value, String defaultValue)
        {
            return value == null ? defaultValue : value.toString();
        }

        /**
         * The value as a whole number, or the default for null or a value that is not a number.
         */
        public int asInt(Object value, int defaultValue)
        {
            if (value instanceof Number)
            {
                return ((Number) value).intValue();
            }

            BigDecimal number = TextUtil.toBigDecimal(asString(value, null), null);
            return number == null ? defaultValue : number.intValue();
        }
    }
}
