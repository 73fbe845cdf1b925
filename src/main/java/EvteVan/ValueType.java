package EvteVan;

/**
 * How a value is written into a request body.
 */
public enum ValueType
{
    /** Written as text. */
    DEFAULT,
    /** The id of a record, written as text. */
    ID,
    /** Written as a JSON number. */
    NUMBER,
    /** Written as a JSON boolean. */
    BOOLEAN
}
