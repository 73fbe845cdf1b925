package EvteVan;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a criterion: a column, or a value or list of values.
 */
public class CriteriaOperand
{
    /** The column, on the left side of a criterion. */
    public ColumnMetadata column;

    /** The value, on the right side. */
    public String value;

    private List values = new ArrayList();

    /**
     * The values of an IN list.
     */
    public List getValues()
    {
        return values;
    }

    /**
     * The value as it is sent in a request filter.
     */
    public String getFilterValue()
    {
        return value;
    }
}
