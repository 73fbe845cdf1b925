/*
 * Serves as the shared base of a JDBC connection. The constructor builds a SchemaProperties from
 * the settings and this connection, and keeps it for subclasses. A single closed flag backs close,
 * isClosed and isValid. The createStatement overloads fill in defaults and pass down to the
 * three-argument form, which this abstract class leaves to subclasses. Auto-commit is always on,
 * there are no transactions, and most other Connection methods throw the error built by
 * unsupported(), so callers can only run statements one at a time and cannot commit or roll back.
 */
package EvteVan;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The base of a connection: it holds the connection's settings and answers as an auto-commit,
 * read-write connection without transactions.
 */
public abstract class ConnectionBase implements Connection
{
    /** The connection's settings, metadata cache and catalog. */
    protected final SchemaProperties properties;

    /**
     * Starts false and is set only by close(); nothing here sets it back, so a closed connection
     * stays closed and isValid stays false from then on.
     */
    private boolean closed;

    /**
     * Creates the connection.
     *
     * @param settings the connection settings, such as URL and APIKey
     */
    protected ConnectionBase(Map<String, String> settings) throws SQLException
    {
        // Hands this connection to SchemaProperties along with the settings; any SQLException
        // raised there stops the connection from being created.
        this.properties = new SchemaProperties(settings, this);
    }

    /**
     * Creates the result set of a procedure.
     *
     * @param properties the connection's settings
     * @return an empty result set
     */
    public abstract ResultSetBase createProcedureResultSet(SchemaProperties properties) throws SQLException;

    /** The error of an operation that is not supported; the statement and result set throw it too. */
    static SQLException unsupported()
    {
        // SQLFeatureNotSupportedException is a subclass of SQLException, so callers that catch
        // SQLException also catch this; each call builds a fresh instance, so its stack trace
        // shows the method that asked for it.
        return new SQLFeatureNotSupportedException("This operation is not supported.");
    }

    /** Unwraps a connection, statement or result set, which wraps only itself. */
    static <T> T unwrap(Object wrapper, Class<T> iface) throws SQLException
    {
        // Works for any object, not only connections: unwrap(conn, Connection.class) returns conn
        // itself, while unwrap(conn, String.class) falls through to the exception below; no inner
        // object is ever searched.
        if (iface.isInstance(wrapper))
        {
            return iface.cast(wrapper);
        }

        throw new SQLException("Not a wrapper for " + iface.getName() + ".");
    }

    @Override
    public Statement createStatement() throws SQLException
    {
        // Forward-only and read-only are the defaults; the next overload then adds
        // HOLD_CURSORS_OVER_COMMIT, so both shorter forms end in the three-argument
        // createStatement that a subclass must supply.
        return createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
    {
        return createStatement(resultSetType, resultSetConcurrency, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
    }

    @Override
    public void close() throws SQLException
    {
        closed = true;
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    @Override
    public boolean isValid(int timeout) throws SQLException
    {
        // Ignores the timeout and sends no request; the connection counts as valid exactly as long
        // as close() has not been called.
        return !closed;
    }

    @Override
    public boolean getAutoCommit() throws SQLException
    {
        return true;
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException
    {
        // Passing true is accepted as a no-op because it matches getAutoCommit(); only a request
        // to turn auto-commit off fails.
        if (!autoCommit)
        {
            throw unsupported();
        }
    }

    @Override
    public int getTransactionIsolation() throws SQLException
    {
        // Reporting TRANSACTION_NONE agrees with commit, rollback and the savepoint methods, which
        // all throw.
        return TRANSACTION_NONE;
    }

    @Override
    public boolean isReadOnly() throws SQLException
    {
        // Reports read-write, but setReadOnly throws for any argument, so this value can never
        // change.
        return false;
    }

    @Override
    public String getCatalog() throws SQLException
    {
        // Catalog and schema return the same fixed name; setCatalog and setSchema throw, so
        // neither can be changed.
        return "ActiveCampaign";
    }

    @Override
    public String getSchema() throws SQLException
    {
        return "ActiveCampaign";
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        // Null means there are no warnings; nothing here records any, which is why clearWarnings
        // has nothing to clear.
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException
    {
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return unwrap(this, iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Uses the same isInstance test as unwrap, so it returns true exactly when unwrap would
        // return rather than throw.
        return iface.isInstance(this);
    }

    @Override
    public void abort(Executor p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void commit() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Array createArrayOf(String p0, Object[] p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Blob createBlob() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Clob createClob() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public NClob createNClob() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Struct createStruct(String p0, Object[] p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Properties getClientInfo() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public String getClientInfo(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public int getHoldability() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException
    {
        // Throws instead of returning metadata, so tools that need DatabaseMetaData to list tables
        // get an SQLFeatureNotSupportedException here.
        throw unsupported();
    }

    @Override
    public int getNetworkTimeout() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public String nativeSQL(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public CallableStatement prepareCall(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String p0, int p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public PreparedStatement prepareStatement(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void releaseSavepoint(Savepoint p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void rollback() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void rollback(Savepoint p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void setCatalog(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void setClientInfo(String p0, String p1) throws SQLClientInfoException
    {
        // Throws SQLClientInfoException rather than unsupported() because Connection declares only
        // that exception type for the setClientInfo methods.
        throw new SQLClientInfoException();
    }

    @Override
    public void setClientInfo(Properties p0) throws SQLClientInfoException
    {
        throw new SQLClientInfoException();
    }

    @Override
    public void setHoldability(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void setNetworkTimeout(Executor p0, int p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void setReadOnly(boolean p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Savepoint setSavepoint(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void setSchema(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void setTransactionIsolation(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> p0) throws SQLException
    {
        throw unsupported();
    }

}
