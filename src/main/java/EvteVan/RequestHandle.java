package EvteVan;

/**
 * A request in progress.
 */
interface RequestHandle
{
}
