package EvteVan;

/**
 * A named value: a request filter, or a value that a statement writes to a column.
 */
public class FilterTuple
{
    private String name;
    private String value;
    private ColumnMetadata column;

    /**
     * Creates an empty tuple.
     */
    public FilterTuple()
    {
    }

    /**
     * Creates an equality tuple without a column.
     */
    public FilterTuple(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * Creates a tuple.
     *
     * @param name the filter or column name
     * @param value the value
     * @param operator the comparison, which is not kept
     * @param column the column it belongs to
     */
    public FilterTuple(String name, String value, FilterOperator operator, ColumnMetadata column)
    {
        this(name, value);
        this.column = column;
    }

    /**
     * The filter or column name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the filter or column name.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * The value.
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value.
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * The column it belongs to, or null.
     */
    public ColumnMetadata getColumn()
    {
        return column;
    }

    /**
     * Sets the column it belongs to.
     */
    public void setColumn(ColumnMetadata column)
    {
        this.column = column;
    }
}
