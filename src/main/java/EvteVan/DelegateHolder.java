package EvteVan;

/**
 * Holds the target that a wrapper hands its work on to.
 */
class DelegateHolder
{
    /** The target that the wrapper delegates to. */
    protected final WriteTarget delegate;

    /**
     * Creates the holder.
     *
     * @param conn the connection of the request
     * @param req the request
     * @param writeable the target to delegate to
     */
    protected DelegateHolder(ConnectionHandle conn, RequestHandle req, WriteTarget writeable)
    {
        this.delegate = writeable;
    }
}
