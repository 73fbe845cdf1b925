/*
 * Holds a result as parallel lists of column names, java.sql.Types codes and row arrays, and
 * serves them through the JDBC ResultSet interface. A caller fills it with setRows and then
 * advances with next(). Each converting getter reads through value(), which checks that the set is
 * open, that the cursor sits on a row and that the column index is in range, and records wasNull.
 * Numeric getters parse the value's text with TextUtil, getTimestamp parses ISO-style text, and
 * getObject picks a conversion from the column type that the inner MetaData class reports from the
 * same lists. Scrolling, updating and many other getters throw the error built by
 * ConnectionBase.unsupported.
 */
package EvteVan;

import static EvteVan.ConnectionBase.unsupported;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The rows of a statement's result, read forward only. Values are kept as the API gave them and
 * converted by the getters to the type asked for.
 */
public class ResultSetBase implements ResultSet
{
    /**
     * Column names, matched by findColumn without regard to case. Its size is the column count
     * used for range checks, so each row array needs at least this many entries.
     */
    private List<String> names = new ArrayList<String>();
    /**
     * One java.sql.Types code per column, in the same order as names. MetaData maps these codes to
     * a class name, and getObject switches on that name.
     */
    private List<Integer> types = new ArrayList<Integer>();
    /**
     * Row values, indexed by column minus one. A null entry reads as SQL NULL.
     */
    private List<Object[]> rows = new ArrayList<Object[]>();
    /**
     * Zero-based index of the current row. It is -1 before the first next(), and it never goes
     * above rows.size() once the cursor has run past the end.
     */
    private int row = -1;
    /**
     * Set by close() and never cleared. Once it is true, next() and every value getter throw.
     */
    private boolean closed;
    /**
     * Whether the last value read through value() was null, as returned by wasNull(). It starts
     * false, and findColumn and metadata calls leave it unchanged.
     */
    private boolean wasNull;

    /**
     * Creates an empty result.
     *
     * @param connection the connection
     * @param properties the connection's settings
     */
    public ResultSetBase(ConnectionBase connection, SchemaProperties properties) throws SQLException
    {
    }

    /**
     * Sets the columns and the rows of the result.
     *
     * @param names the column names
     * @param types the java.sql.Types of the columns
     * @param rows the rows, one value per column
     */
    public void setRows(List<String> names, List<Integer> types, List<Object[]> rows)
    {
        // The lists are stored as given, not copied, so later changes the caller makes to them
        // show through here. row is not reset, so the cursor keeps its place if this runs after
        // next().
        this.names = names;
        this.types = types;
        this.rows = rows;
    }

    /**
     * Central read for every converting getter. It rejects a closed set or a cursor that is off
     * the rows, checks the 1-based column against the number of names, and records wasNull before
     * returning the raw stored object.
     */
    private Object value(int column) throws SQLException
    {
        // row is -1 before the first next() and equals rows.size() after the last row, so both
        // fall outside and give "The cursor is not on a row." A closed set takes priority in the
        // message.
        if (closed || row < 0 || row >= rows.size())
        {
            throw new SQLException(closed ? "The result set is closed." : "The cursor is not on a row.");
        }

        // Bounds come from names, not from the row array. For example, with 3 names, column 4 is
        // rejected here even if a row array were longer.
        if (column < 1 || column > names.size())
        {
            throw new SQLException("There is no column " + column + ".");
        }

        // Column 1 maps to array index 0.
        Object value = rows.get(row)[column - 1];
        // Set on every read, before any conversion, so wasNull() answers for the most recent
        // getter even if its conversion then fails.
        wasNull = value == null;
        return value;
    }

    /**
     * Shared by getInt, getLong, getDouble and getBigDecimal. A null value stays null so that
     * callers can return 0, and any other value is parsed from its toString text.
     */
    private BigDecimal number(int column) throws SQLException
    {
        Object value = value(column);

        if (value == null)
        {
            return null;
        }

        // TextUtil.toBigDecimal is called with null as its second argument, and a null result is
        // treated as text that did not parse.
        BigDecimal number = TextUtil.toBigDecimal(value.toString(), null);

        if (number == null)
        {
            // Non-numeric text raises an error rather than reading as 0, so only a true NULL gives
            // 0.
            throw new SQLException("The value " + value + " is not a number.");
        }

        return number;
    }

    @Override
    public boolean next() throws SQLException
    {
        // Calling next() after close() is an error, not a false return.
        if (closed)
        {
            throw new SQLException("The result set is closed.");
        }

        // Clamping keeps row at rows.size() however often next() is called past the end, so it
        // cannot keep growing. With two rows the calls give row 0 and true, 1 and true, 2 and
        // false, then 2 and false again. With no rows, the first call gives 0 and false.
        row = Math.min(row + 1, rows.size());
        return row < rows.size();
    }

    @Override
    public void close() throws SQLException
    {
        // Only a flag is set; the lists stay referenced. isClosed, getRow and getMetaData still
        // answer after closing, and closing twice does no harm.
        closed = true;
    }

    @Override
    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    @Override
    public boolean wasNull() throws SQLException
    {
        // Reports the null check made by the last value() read. Before any read it is false.
        return wasNull;
    }

    @Override
    public int findColumn(String label) throws SQLException
    {
        // Linear scan without regard to case; when names repeat, the first match wins. Example:
        // names Id and Name with label "NAME" give 2.
        for (int i = 0; i < names.size(); i++)
        {
            if (names.get(i).equalsIgnoreCase(label))
            {
                return i + 1;
            }
        }

        // A null label also ends here, because equalsIgnoreCase(null) is false.
        throw new SQLException("There is no column " + label + ".");
    }

    @Override
    public String getString(int column) throws SQLException
    {
        Object value = value(column);
        // Any stored object is returned as its toString text, so a stored Timestamp or number
        // comes back in its Java text form.
        return value == null ? null : value.toString();
    }

    @Override
    public String getString(String label) throws SQLException
    {
        return getString(findColumn(label));
    }

    @Override
    public boolean getBoolean(int column) throws SQLException
    {
        Object value = value(column);
        // True when TextUtil.toBoolean, called with false as its second argument, accepts the
        // text, or when the text is exactly "1". A null value gives false with wasNull true. Text
        // that neither test accepts gives false.
        return value != null && (TextUtil.toBoolean(value.toString(), false) || value.toString().equals("1"));
    }

    @Override
    public boolean getBoolean(String label) throws SQLException
    {
        return getBoolean(findColumn(label));
    }

    @Override
    public int getInt(int column) throws SQLException
    {
        BigDecimal number = number(column);
        // intValue drops any fraction and keeps only the low 32 bits of a larger value, so "3.9"
        // reads as 3 and 4294967297 reads as 1. NULL reads as 0.
        return number == null ? 0 : number.intValue();
    }

    @Override
    public int getInt(String label) throws SQLException
    {
        return getInt(findColumn(label));
    }

    @Override
    public long getLong(int column) throws SQLException
    {
        BigDecimal number = number(column);
        // longValue also drops a fraction and keeps only the low 64 bits of a larger value. NULL
        // reads as 0.
        return number == null ? 0 : number.longValue();
    }

    @Override
    public long getLong(String label) throws SQLException
    {
        return getLong(findColumn(label));
    }

    @Override
    public double getDouble(int column) throws SQLException
    {
        BigDecimal number = number(column);
        // Converting through BigDecimal can round long decimal text to the nearest double. NULL
        // reads as 0.0.
        return number == null ? 0 : number.doubleValue();
    }

    @Override
    public double getDouble(String label) throws SQLException
    {
        return getDouble(findColumn(label));
    }

    @Override
    public BigDecimal getBigDecimal(int column) throws SQLException
    {
        // Unlike the primitive getters, this returns null for NULL.
        return number(column);
    }

    @Override
    public BigDecimal getBigDecimal(String label) throws SQLException
    {
        return getBigDecimal(findColumn(label));
    }

    @Override
    public Timestamp getTimestamp(int column) throws SQLException
    {
        Object value = value(column);

        // A stored Timestamp needs no parsing, and a null passes through. In both cases wasNull
        // has already been set by value().
        if (value == null || value instanceof Timestamp)
        {
            return (Timestamp) value;
        }

        // Each space becomes T, so text in the form "yyyy-MM-dd HH:mm:ss" turns into the ISO form
        // that the java.time parsers expect. Surrounding blanks are trimmed first.
        String text = value.toString().trim().replace(' ', 'T');

        try
        {
            // First attempt: text that carries an offset or a trailing Z, as in
            // "yyyy-MM-ddTHH:mm:ss+HH:mm", is turned into that exact instant.
            return Timestamp.from(OffsetDateTime.parse(text).toInstant());
        }
        catch (RuntimeException e)
        {
            try
            {
                // Fallback for text without an offset. Text longer than 10 characters is read as a
                // local date-time, and shorter text as a date at midnight. "yyyy-MM-dd" is exactly
                // 10 characters, so it takes the date branch. Timestamp.valueOf then reads the
                // local value in the JVM's default time zone.
                return Timestamp.valueOf(text.length() > 10 ? LocalDateTime.parse(text)
                        : LocalDate.parse(text).atStartOfDay());
            }
            catch (RuntimeException f)
            {
                // A failure in either parse, such as a DateTimeParseException, becomes an
                // SQLException that names the value.
                throw new SQLException("The value " + value + " is not a date and time.");
            }
        }
    }

    @Override
    public Timestamp getTimestamp(String label) throws SQLException
    {
        return getTimestamp(findColumn(label));
    }

    @Override
    public Object getObject(int column) throws SQLException
    {
        // The value is read once up front, so NULL returns null for every column type instead of
        // the 0 or false that the primitive getters would give.
        Object value = value(column);

        if (value == null)
        {
            return null;
        }

        // The conversion follows the declared column type, not the class of the stored object.
        // BOOLEAN, INTEGER, DECIMAL and TIMESTAMP columns get typed values, and any other column
        // gets its text. Each branch reads the value again through its typed getter.
        switch (getMetaData().getColumnClassName(column))
        {
            case "java.lang.Boolean":
                return getBoolean(column);
            case "java.lang.Integer":
                // Boxed from getInt, so an INTEGER column holding "2.5" yields 2, and wider values
                // wrap.
                return getInt(column);
            case "java.math.BigDecimal":
                return getBigDecimal(column);
            case "java.sql.Timestamp":
                return getTimestamp(column);
            default:
                // Also reached for types such as BIGINT, DOUBLE or NUMERIC, which MetaData maps to
                // String.
                return value.toString();
        }
    }

    @Override
    public Object getObject(String label) throws SQLException
    {
        return getObject(findColumn(label));
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException
    {
        // A new view on each call. It reads the current names and types lists, so it reflects a
        // later setRows and still works after close().
        return new MetaData();
    }

    @Override
    public Statement getStatement() throws SQLException
    {
        // No owning statement is reported.
        return null;
    }

    @Override
    public int getType() throws SQLException
    {
        // next() is the only way to move, which matches the scroll methods below that throw.
        return TYPE_FORWARD_ONLY;
    }

    @Override
    public int getConcurrency() throws SQLException
    {
        // Read-only: each update method below throws.
        return CONCUR_READ_ONLY;
    }

    @Override
    public int getHoldability() throws SQLException
    {
        return HOLD_CURSORS_OVER_COMMIT;
    }

    @Override
    public int getRow() throws SQLException
    {
        // The 1-based position while the cursor is on a row, and 0 before the first next() or
        // after the end. With two rows, it is 1 after the first next() and 0 after the third.
        return row >= 0 && row < rows.size() ? row + 1 : 0;
    }

    @Override
    public int getFetchDirection() throws SQLException
    {
        return FETCH_FORWARD;
    }

    @Override
    public int getFetchSize() throws SQLException
    {
        // 0 gives no fetch size hint; all rows are already held in the rows list.
        return 0;
    }

    @Override
    public SQLWarning getWarnings() throws SQLException
    {
        // No warnings are ever collected, so clearWarnings has nothing to clear.
        return null;
    }

    @Override
    public void clearWarnings() throws SQLException
    {
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Delegates to the shared unwrap helper in ConnectionBase.
        return ConnectionBase.unwrap(this, iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // True for ResultSet, ResultSetBase, or any other type that this object is an instance of.
        return iface.isInstance(this);
    }

    /**
     * Moving to a position is not offered. absolute, afterLast, beforeFirst, first, last, previous
     * and relative each throw the error from ConnectionBase.unsupported.
     */
    @Override
    public boolean absolute(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void afterLast() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void beforeFirst() throws SQLException
    {
        throw unsupported();
    }

    /**
     * Cancelling and deleting rows throw like the update methods, since the result is read-only.
     */
    @Override
    public void cancelRowUpdates() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void deleteRow() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public boolean first() throws SQLException
    {
        throw unsupported();
    }

    /**
     * Types without a converter here throw: arrays, streams, LOBs, bytes, references, row ids, XML
     * and URLs. getString still returns any such value as text.
     */
    @Override
    public Array getArray(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Array getArray(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public InputStream getAsciiStream(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public InputStream getAsciiStream(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * The form that takes a scale throws, even though getBigDecimal(int) works.
     */
    @Override
    public BigDecimal getBigDecimal(String p0, int p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public BigDecimal getBigDecimal(int p0, int p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public InputStream getBinaryStream(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public InputStream getBinaryStream(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Blob getBlob(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Blob getBlob(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public byte getByte(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public byte getByte(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public byte[] getBytes(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public byte[] getBytes(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Reader getCharacterStream(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Reader getCharacterStream(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Clob getClob(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Clob getClob(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * Named cursors are not offered.
     */
    @Override
    public String getCursorName() throws SQLException
    {
        throw unsupported();
    }

    /**
     * Dates are served only as Timestamp. Each form of getDate throws, so a date column must be
     * read with getTimestamp.
     */
    @Override
    public Date getDate(String p0, Calendar p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Date getDate(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Date getDate(int p0, Calendar p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Date getDate(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * getFloat throws, although getDouble parses the same values.
     */
    @Override
    public float getFloat(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public float getFloat(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Reader getNCharacterStream(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Reader getNCharacterStream(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public NClob getNClob(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public NClob getNClob(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public String getNString(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public String getNString(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * getObject with a target class or a type map throws; only the one-argument form converts.
     */
    @Override
    public <T> T getObject(String p0, Class<T> p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public <T> T getObject(int p0, Class<T> p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Ref getRef(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Ref getRef(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public RowId getRowId(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public RowId getRowId(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public SQLXML getSQLXML(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public SQLXML getSQLXML(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * getShort throws; getInt covers small integers.
     */
    @Override
    public short getShort(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public short getShort(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * Time values are not served; each form of getTime throws.
     */
    @Override
    public Time getTime(String p0, Calendar p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Time getTime(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Time getTime(int p0, Calendar p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Time getTime(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * A Calendar cannot be applied. The plain getTimestamp reads offsets from the text itself and
     * otherwise uses the default zone.
     */
    @Override
    public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public URL getURL(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public URL getURL(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * getUnicodeStream throws, like the other stream getters.
     */
    @Override
    public InputStream getUnicodeStream(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public InputStream getUnicodeStream(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * Inserting rows is not offered, and neither is moving to the insert row.
     */
    @Override
    public void insertRow() throws SQLException
    {
        throw unsupported();
    }

    /**
     * Position tests other than getRow throw. Checking getRow for 0 or a row number is the test
     * that works.
     */
    @Override
    public boolean isAfterLast() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public boolean isBeforeFirst() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public boolean isFirst() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public boolean isLast() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public boolean last() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void moveToCurrentRow() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void moveToInsertRow() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public boolean previous() throws SQLException
    {
        throw unsupported();
    }

    /**
     * refreshRow throws; the rows change only through setRows or through the lists the caller
     * still holds.
     */
    @Override
    public void refreshRow() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public boolean relative(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * Row-state queries throw, since no row is ever changed through this class.
     */
    @Override
    public boolean rowDeleted() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public boolean rowInserted() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public boolean rowUpdated() throws SQLException
    {
        throw unsupported();
    }

    /**
     * Setting the fetch direction or size throws, even though the getters above report fixed
     * values.
     */
    @Override
    public void setFetchDirection(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void setFetchSize(int p0) throws SQLException
    {
        throw unsupported();
    }

    /**
     * Every update method throws, for each value type and for both column index and label.
     */
    @Override
    public void updateArray(String p0, Array p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateArray(int p0, Array p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(String p0, InputStream p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(String p0, InputStream p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(String p0, InputStream p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(int p0, InputStream p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(int p0, InputStream p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateAsciiStream(int p0, InputStream p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(String p0, InputStream p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(String p0, InputStream p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(String p0, InputStream p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(int p0, InputStream p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(int p0, InputStream p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBinaryStream(int p0, InputStream p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBlob(String p0, InputStream p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBlob(String p0, InputStream p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBlob(String p0, Blob p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBlob(int p0, InputStream p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBlob(int p0, InputStream p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBlob(int p0, Blob p1) throws SQLException
    {
        throw unsupported();
    }

    /**
     * updateBoolean throws like the rest.
     */
    @Override
    public void updateBoolean(String p0, boolean p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBoolean(int p0, boolean p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateByte(String p0, byte p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateByte(int p0, byte p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBytes(String p0, byte[] p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateBytes(int p0, byte[] p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(String p0, Reader p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(String p0, Reader p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(String p0, Reader p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(int p0, Reader p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(int p0, Reader p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateCharacterStream(int p0, Reader p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateClob(String p0, Reader p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateClob(String p0, Reader p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateClob(String p0, Clob p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateClob(int p0, Reader p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateClob(int p0, Reader p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateClob(int p0, Clob p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateDate(String p0, Date p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateDate(int p0, Date p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateDouble(String p0, double p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateDouble(int p0, double p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateFloat(String p0, float p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateFloat(int p0, float p1) throws SQLException
    {
        throw unsupported();
    }

    /**
     * updateInt throws like the rest.
     */
    @Override
    public void updateInt(String p0, int p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateInt(int p0, int p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateLong(String p0, long p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateLong(int p0, long p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNCharacterStream(String p0, Reader p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNCharacterStream(String p0, Reader p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNCharacterStream(int p0, Reader p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNCharacterStream(int p0, Reader p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNClob(String p0, Reader p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNClob(String p0, Reader p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNClob(String p0, NClob p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNClob(int p0, Reader p1, long p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNClob(int p0, Reader p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNClob(int p0, NClob p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNString(String p0, String p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNString(int p0, String p1) throws SQLException
    {
        throw unsupported();
    }

    /**
     * updateNull throws like the other updates.
     */
    @Override
    public void updateNull(String p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateNull(int p0) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateObject(String p0, Object p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateObject(String p0, Object p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateObject(int p0, Object p1, int p2) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateObject(int p0, Object p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateRef(String p0, Ref p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateRef(int p0, Ref p1) throws SQLException
    {
        throw unsupported();
    }

    /**
     * updateRow throws, and there is never a pending change to write.
     */
    @Override
    public void updateRow() throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateRowId(String p0, RowId p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateRowId(int p0, RowId p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateSQLXML(String p0, SQLXML p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateSQLXML(int p0, SQLXML p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateShort(String p0, short p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateShort(int p0, short p1) throws SQLException
    {
        throw unsupported();
    }

    /**
     * updateString throws like the rest.
     */
    @Override
    public void updateString(String p0, String p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateString(int p0, String p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateTime(String p0, Time p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateTime(int p0, Time p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateTimestamp(String p0, Timestamp p1) throws SQLException
    {
        throw unsupported();
    }

    @Override
    public void updateTimestamp(int p0, Timestamp p1) throws SQLException
    {
        throw unsupported();
    }

    /**
     * The names and types of the result's columns.
     */
    private class MetaData implements ResultSetMetaData
    {
        /**
         * The column count comes from names, so the types list must be at least as long for the
         * per-column methods below.
         */
        @Override
        public int getColumnCount() throws SQLException
        {
            return names.size();
        }

        @Override
        public String getColumnName(int column) throws SQLException
        {
            // column is 1-based. An index outside 1 to getColumnCount reaches List.get and throws
            // IndexOutOfBoundsException rather than SQLException.
            return names.get(column - 1);
        }

        @Override
        public String getColumnLabel(int column) throws SQLException
        {
            // Labels and names are the same; there are no aliases.
            return names.get(column - 1);
        }

        @Override
        public int getColumnType(int column) throws SQLException
        {
            // Unboxed from the types list; the result is a java.sql.Types constant such as
            // Types.INTEGER.
            return types.get(column - 1);
        }

        @Override
        public String getColumnTypeName(int column) throws SQLException
        {
            // JDBCType.valueOf maps the code to its enum name, so Types.INTEGER gives "INTEGER". A
            // code that JDBCType does not know makes valueOf throw IllegalArgumentException.
            return java.sql.JDBCType.valueOf(types.get(column - 1)).getName();
        }

        @Override
        public String getColumnClassName(int column) throws SQLException
        {
            // getObject switches on the name returned here. Adding a case here without a matching
            // case in getObject only changes what the metadata reports; getObject still returns
            // text.
            switch (types.get(column - 1))
            {
                case Types.BOOLEAN:
                    return Boolean.class.getName();
                case Types.INTEGER:
                    return Integer.class.getName();
                // Only DECIMAL maps to BigDecimal. NUMERIC, DOUBLE, BIGINT and every other code
                // fall to String.
                case Types.DECIMAL:
                    return BigDecimal.class.getName();
                case Types.TIMESTAMP:
                    return Timestamp.class.getName();
                default:
                    // Every other code reports String, which matches getObject's text default.
                    return String.class.getName();
            }
        }

        @Override
        public int isNullable(int column) throws SQLException
        {
            // No column is declared nullable or not nullable; wasNull and getObject reveal NULL
            // value by value.
            return columnNullableUnknown;
        }

        @Override
        public <T> T unwrap(Class<T> iface) throws SQLException
        {
            // Unlike the result set, the metadata wraps nothing and refuses every unwrap, which
            // matches isWrapperFor returning false.
            throw new SQLException("Not a wrapper for " + iface.getName() + ".");
        }

        @Override
        public boolean isWrapperFor(Class<?> iface) throws SQLException
        {
            // False for every interface, ResultSetMetaData itself included.
            return false;
        }

        /**
         * Catalog, schema and table names are not kept per column, so these throw.
         */
        @Override
        public String getCatalogName(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public int getColumnDisplaySize(int p0) throws SQLException
        {
            throw unsupported();
        }

        /**
         * Precision, scale and display size are not tracked, so these throw.
         */
        @Override
        public int getPrecision(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public int getScale(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public String getSchemaName(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public String getTableName(int p0) throws SQLException
        {
            throw unsupported();
        }

        /**
         * Column property tests such as isAutoIncrement, isCaseSensitive, isCurrency, isSearchable
         * and isSigned throw.
         */
        @Override
        public boolean isAutoIncrement(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public boolean isCaseSensitive(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public boolean isCurrency(int p0) throws SQLException
        {
            throw unsupported();
        }

        /**
         * The writability tests throw too, while getConcurrency reports read-only.
         */
        @Override
        public boolean isDefinitelyWritable(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public boolean isReadOnly(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public boolean isSearchable(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public boolean isSigned(int p0) throws SQLException
        {
            throw unsupported();
        }

        @Override
        public boolean isWritable(int p0) throws SQLException
        {
            throw unsupported();
        }

    }
}
