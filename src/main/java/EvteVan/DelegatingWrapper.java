/*
 * Forwards readiness and closed-state queries to the held delegate when it implements StatusAware.
 */
package EvteVan;

class DelegatingWrapper extends DelegateHolder implements
    StatusAware {

    protected DelegatingWrapper(ConnectionHandle conn, RequestHandle req,
            WriteTarget writeable) {
        super(conn, req, writeable);
    }

    @Override
    public boolean isReady() throws Exception {
        if (delegate instanceof StatusAware) {
            return ((StatusAware) delegate).isReady();
        }
        // A delegate without status support is reported as neither ready nor closed, and isClosed
        // below does the same.
        return false;
    }

    @Override
    public boolean isClosed() {
        if (delegate instanceof StatusAware) {
            return ((StatusAware) delegate).isClosed();
        }
        return false;
    }
}
