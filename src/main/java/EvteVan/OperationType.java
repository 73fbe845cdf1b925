package EvteVan;

/**
 * The operations that a statement performs on a table.
 */
public enum OperationType
{
    SELECT, INSERT, UPDATE, DELETE, UPSERT
}
