package EvteVan;

/**
 * A connection that a request runs on.
 */
interface ConnectionHandle
{
}
