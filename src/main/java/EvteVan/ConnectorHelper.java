package EvteVan;

import java.sql.Types;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.NullValue;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers for the request builders: operators, values and the tables' metadata.
 */
public class ConnectorHelper
{
    /**
     * The custom fields of the main resources, by resource: the collection of their metadata, the
     * keys of a field's label and type, and the table of their values with its owner and field id
     * columns.
     */
    static final Hashtable<String, String[]> CUSTOM_FIELDS = new Hashtable<String, String[]>();

    static
    {
        CUSTOM_FIELDS.put("contacts", new String[] { "fields", "title", "type", "ContactCustomFieldData",
                "contactid", "fieldid" });
        CUSTOM_FIELDS.put("accounts", new String[] { "accountCustomFieldMeta", "fieldLabel", "fieldType",
                "AccountCustomFieldData", "accountid", "customfieldid" });
        CUSTOM_FIELDS.put("deals", new String[] { "dealCustomFieldMeta", "fieldLabel", "fieldType",
                "DealCustomFieldData", "dealid", "customfieldid" });
    }

    /**
     * Whether a statement's values are exempt from the checks on insert and upsert: true when
     * there are none to check.
     */
    public static boolean isExempt(CriteriaSource criteriaSource)
    {
        return criteriaSource == null;
    }

    /**
     * Reads an operator such as "&lt;=" or "in"; null when it is none.
     */
    public static FilterOperator parseOperator(String token)
    {
        for (FilterOperator operator : FilterOperator.values())
        {
            if (operator.getSymbol().equalsIgnoreCase(token == null ? "" : token.trim()))
            {
                return operator;
            }
        }

        return null;
    }

    /**
     * Whether a comma separated list of operators, such as "=,IN", holds the operator.
     */
    public static boolean supportsOperator(String operators, FilterOperator operator)
    {
        for (String token : TextUtil.split(operators, ","))
        {
            if (parseOperator(token) == operator)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * How a value of the java.sql.Types is written in a request body.
     */
    public static ValueType toValueType(int sqlType, ValueType defaultType)
    {
        switch (sqlType)
        {
            case Types.INTEGER:
                return ValueType.NUMBER;
            case Types.BOOLEAN:
                return ValueType.BOOLEAN;
            default:
                return defaultType;
        }
    }

    /**
     * Puts the value of a literal, or the values of a list of literals, into the operand.
     */
    public static void fillOperand(CriteriaExpression expression, CriteriaOperand operand)
    {
        Expression value = expression.getExpression();

        if (value instanceof ExpressionList)
        {
            for (Object item : (ExpressionList) value)
            {
                operand.getValues().add(toText((Expression) item));
            }

            operand.value = operand.getValues().isEmpty() ? null : (String) operand.getValues().get(0);
        }
        else
        {
            operand.value = toText(value);
        }
    }

    private static String toText(Expression value)
    {
        if (value == null || value instanceof NullValue)
        {
            return null;
        }

        return value instanceof StringValue ? ((StringValue) value).getValue() : value.toString();
    }

    /**
     * The metadata of a table, view or procedure by its title in any case, cached per
     * connection. Contacts, Accounts and Deals carry a column per custom field; each list is a
     * view of its contacts.
     *
     * @param env the connection
     * @param name the title, such as "Accounts", or a list's name
     * @return the metadata
     * @throws ConnectorException when there is no such table, or the API fails
     */
    public static TableMetadata getMetadata(ConnectorEnvironment env, String name) throws ConnectorException
    {
        TableMetadata metadata = env.getMetadataCache().get(name.toLowerCase());

        if (metadata != null)
        {
            return metadata;
        }

        String key = env.getScripts().get(name);

        if (key != null)
        {
            metadata = TableMetadata.parse(env.getCatalog().getSchema(key), key.endsWith(".RSB"));
        }

        Map.Entry<String, String> view = null;

        if (metadata == null)
        {
            for (Map.Entry<String, String> entry : getViews(env).entrySet())
            {
                view = TextUtil.equalsIgnoreCase(entry.getKey(), name) ? entry : view;
            }
        }

        if (view != null)
        {
            TableMetadata contacts = getMetadata(env, "contacts");
            Hashtable<String, String> properties = contacts.getResource().getProperties();
            properties.put("other:listId", view.getValue());
            metadata = new TableMetadata(new ResourceInput(view.getKey(), properties), false);
            metadata.getResource().getMethods().add("GET");
            metadata.getColumns().addAll(contacts.getColumns());
        }
        else if (metadata == null)
        {
            throw ErrorFactory.create("42S02", "The table or procedure {0} does not exist.", name);
        }
        else if (CUSTOM_FIELDS.containsKey(metadata.getName().toLowerCase()))
        {
            addCustomFields(env, metadata, CUSTOM_FIELDS.get(metadata.getName().toLowerCase()));
        }

        env.getMetadataCache().put(name.toLowerCase(), metadata);
        return metadata;
    }

    private static void addCustomFields(ConnectorEnvironment env, TableMetadata metadata, String[] meta)
            throws ConnectorException
    {
        JSONArray fields = env.request("GET", UrlUtil.getBaseUrl(env) + meta[0], null).optJSONArray(meta[0]);

        for (int i = 0; fields != null && i < fields.length(); i++)
        {
            JSONObject field = fields.getJSONObject(i);
            ColumnMetadata column = new ColumnMetadata(field.optString(meta[1]), null);
            String type = field.optString(meta[2]).toLowerCase();

            column.setAttribute("xs:type", "string");
            column.setAttribute("readonly", "false");
            column.setAttribute("customFieldId", field.optString("id"));
            column.setAttribute("ismultifield", String.valueOf(type.equals("checkbox")
                    || type.equals("listbox") || type.equals("multiselect")));
            column.setAttribute("desc", "The custom field " + field.optString(meta[1]) + ".");
            metadata.getColumns().add(column);
        }
    }

    /**
     * The list views, by list name to list id, read from the API once per connection.
     */
    public static Map<String, String> getViews(ConnectorEnvironment env) throws ConnectorException
    {
        if (env.getViews() == null)
        {
            Map<String, String> views = new LinkedHashMap<String, String>();
            JSONArray lists = env.request("GET", UrlUtil.getBaseUrl(env) + "lists", null).optJSONArray("lists");

            for (int i = 0; lists != null && i < lists.length(); i++)
            {
                views.put(lists.getJSONObject(i).optString("name"), lists.getJSONObject(i).optString("id"));
            }

            env.setViews(views);
        }

        return env.getViews();
    }
}
