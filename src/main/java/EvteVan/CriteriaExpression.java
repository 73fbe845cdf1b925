package EvteVan;

import net.sf.jsqlparser.expression.Expression;

/**
 * A value expression of a statement: a literal, or a list of literals.
 */
public class CriteriaExpression
{
    private final Expression expression;

    /**
     * Wraps the parsed expression.
     */
    public CriteriaExpression(Expression expression)
    {
        this.expression = expression;
    }

    /**
     * The parsed expression.
     */
    public Expression getExpression()
    {
        return expression;
    }
}
