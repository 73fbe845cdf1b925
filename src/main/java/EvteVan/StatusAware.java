package EvteVan;

/**
 * An object that reports whether it is ready and whether it is closed.
 */
interface StatusAware
{
    /**
     * Whether it is ready for use.
     */
    boolean isReady() throws Exception;

    /**
     * Whether it is closed.
     */
    boolean isClosed();
}
