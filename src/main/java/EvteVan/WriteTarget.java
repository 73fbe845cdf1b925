package EvteVan;

/**
 * A target that a request's body is written to.
 */
interface WriteTarget
{
}
