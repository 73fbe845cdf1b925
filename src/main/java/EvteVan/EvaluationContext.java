package EvteVan;

/**
 * The context of one evaluation of a function: one row of a query.
 */
public class EvaluationContext
{
}
