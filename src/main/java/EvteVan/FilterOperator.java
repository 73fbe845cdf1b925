package EvteVan;

/**
 * The comparison operators of a criterion.
 */
public enum FilterOperator
{
    EQUAL("="), LESS_THAN("<"), LESS_THAN_OR_EQUAL("<="), GREATER_THAN(">"), GREATER_THAN_OR_EQUAL(">="), IN("IN");

    private final String symbol;

    FilterOperator(String symbol)
    {
        this.symbol = symbol;
    }

    /**
     * The operator as it is written in SQL and in other:filtername, such as "&lt;=" or "IN".
     */
    public String getSymbol()
    {
        return symbol;
    }
}
