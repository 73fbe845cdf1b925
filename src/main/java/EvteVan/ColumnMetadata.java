package EvteVan;

import java.sql.Types;
import java.util.Hashtable;

/**
 * A column of a table, or an input of a table or procedure, with the attributes of its script.
 */
public class ColumnMetadata
{
    private final String name;
    private final Hashtable<String, String> attributes = new Hashtable<String, String>();

    /**
     * Creates a column.
     *
     * @param name the column's name
     * @param value the value it is built for, or null; it is not kept
     */
    public ColumnMetadata(String name, String value)
    {
        this.name = name;
    }

    /**
     * The column's name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * An attribute of the column, such as "other:xPath"; null when it is not set.
     */
    public String getAttribute(String attribute)
    {
        return attributes.get(attribute);
    }

    /**
     * Sets an attribute; a null value is ignored.
     */
    public void setAttribute(String attribute, String value)
    {
        if (value != null)
        {
            attributes.put(attribute, value);
        }
    }

    /**
     * Whether the column is the table's key.
     */
    public boolean isKey()
    {
        return TextUtil.toBoolean(getAttribute("key"), false);
    }

    /**
     * The java.sql.Types of the column, from its xs:type.
     */
    public int getType()
    {
        String type = getAttribute("xs:type");

        if (type == null)
        {
            return Types.VARCHAR;
        }

        switch (type.toLowerCase())
        {
            case "datetime":
                return Types.TIMESTAMP;
            case "boolean":
                return Types.BOOLEAN;
            case "integer":
                return Types.INTEGER;
            default:
                return Types.VARCHAR;
        }
    }
}
