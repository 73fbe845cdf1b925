package EvteVan;

/**
 * An aggregate over the values of one column in the selected rows.
 */
public interface ColumnAggregate
{
    /**
     * Returns the mean of the values.
     *
     * @param columnValues the column's values, one per row
     * @param parameters further arguments of the aggregate
     * @return the mean as text
     * @throws ConnectorException when it cannot be computed
     */
    String average(String[] columnValues, String[] parameters) throws ConnectorException;
}
