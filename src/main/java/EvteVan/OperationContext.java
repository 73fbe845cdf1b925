package EvteVan;

/**
 * What a request builder works on: the operation and the statement's values.
 */
public class OperationContext
{
    private final OperationType operation;
    private final CriteriaSource criteriaSource;

    /**
     * Creates the context.
     *
     * @param operation the operation
     * @param criteriaSource the statement's values
     */
    public OperationContext(OperationType operation, CriteriaSource criteriaSource)
    {
        this.operation = operation;
        this.criteriaSource = criteriaSource;
    }

    /**
     * The operation.
     */
    public OperationType getOperation()
    {
        return operation;
    }

    /**
     * The statement's values.
     */
    public CriteriaSource getCriteriaSource()
    {
        return criteriaSource;
    }
}
