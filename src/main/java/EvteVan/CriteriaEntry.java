package EvteVan;

/**
 * A column of a statement with the expression of its value.
 */
public class CriteriaEntry
{
    private final String columnName;
    private final CriteriaExpression expression;

    /**
     * Creates the entry.
     *
     * @param columnName the column's name
     * @param expression the value's expression
     */
    public CriteriaEntry(String columnName, CriteriaExpression expression)
    {
        this.columnName = columnName;
        this.expression = expression;
    }

    /**
     * The column's name.
     */
    public String getColumnName()
    {
        return columnName;
    }

    /**
     * The value's expression.
     */
    public Object getExpression()
    {
        return expression;
    }
}
