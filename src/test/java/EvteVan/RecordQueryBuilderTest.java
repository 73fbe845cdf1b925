/*
 * Tests how RecordQueryBuilder turns SQL criteria and written values into request paths and JSON
 * bodies for tables parsed from the bundled schemas. Each test builds its own builder from an
 * OperationContext and a TableMetadata. Filters are added through addFilterCriteria, and write
 * values are loaded with loadCriteria. buildRequestPath gives the URL, and buildFieldsXml gives
 * the body. The tests compare only the text after BASE, or parse the body as JSON so that key
 * order does not matter.
 */
package EvteVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.Map;

import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class RecordQueryBuilderTest
{
    /**
     * The prefix that buildRequestPath puts before every resource path for env's url; selectPath
     * strips it by length, so it assumes each result starts with it.
     */
    private static final String BASE = "http://127.0.0.1:1/api/3/";

    private final ConnectorEnvironment env = new ConnectorEnvironment(Map.of("url", "http://127.0.0.1:1/"));

    /**
     * Declares Exception so that the env field initializer may throw a checked exception.
     */
    RecordQueryBuilderTest() throws Exception
    {
    }

    private static TableMetadata table(String key) throws Exception
    {
        return TableMetadata.parse(RsdSchemas.getActiveCampaign().getSchema(key), false);
    }

    /**
     * Sets only the column, leaving value null, for the left side of a criterion.
     */
    private static CriteriaOperand column(TableMetadata table, String name)
    {
        CriteriaOperand operand = new CriteriaOperand();
        operand.column = table.getColumn(name);
        return operand;
    }

    private static CriteriaOperand value(String value)
    {
        CriteriaOperand operand = new CriteriaOperand();
        operand.value = value;
        return operand;
    }

    /**
     * Uses a SELECT context with no criteria source and adds at most one filter; when column is
     * null, operator and value are ignored and the table's bare path comes back.
     */
    private String selectPath(TableMetadata table, String column, FilterOperator operator, CriteriaOperand value)
            throws Exception
    {
        RecordQueryBuilder builder = new RecordQueryBuilder(new OperationContext(OperationType.SELECT, null), table);

        if (column != null)
        {
            builder.addFilterCriteria(operator, column(table, column), value, true);
        }

        return builder.buildRequestPath(env, table.getResource()).substring(BASE.length());
    }

    @Test
    void selectFillsPathTemplatesAndQueryFromFilters() throws Exception
    {
        // With no filter, the accounts resource still adds its own count_deals=true parameter.
        assertEquals("accounts?count_deals=true", selectPath(table("ACCOUNTSINTERNAL.RSD"), null, null, null));
        // Query values are percent-encoded: '+' becomes %2B and '@' becomes %40.
        assertEquals("contacts?email=a%2Bb%40example.com", selectPath(table("CONTACTSINTERNAL.RSD"), "Email",
                FilterOperator.EQUAL, value("a+b@example.com")));
        assertEquals("dealActivities", selectPath(table("DEALACTIVITIES.RSD"), null, null, null));
        // An equality on DealId switches to the templated path deals/7/dealActivities instead of
        // adding a query parameter.
        assertEquals("deals/7/dealActivities", selectPath(table("DEALACTIVITIES.RSD"), "DealId",
                FilterOperator.EQUAL, value("7")));
        // An Id equality becomes a path segment rather than a query parameter.
        assertEquals("addresses/1", selectPath(table("ADDRESSES.RSD"), "Id", FilterOperator.EQUAL, value("1")));
        // GREATER_THAN on Cdate maps to filters[created_after], with the brackets left unencoded.
        assertEquals("contacts?filters[created_after]=2024-01-01", selectPath(table("CONTACTSINTERNAL.RSD"),
                "Cdate", FilterOperator.GREATER_THAN, value("2024-01-01")));
    }

    @Test
    void inCriterionRepeatsTheFilterForEachValue() throws Exception
    {
        TableMetadata contacts = table("CONTACTSINTERNAL.RSD");
        RecordQueryBuilder builder = new RecordQueryBuilder(new OperationContext(OperationType.SELECT, null),
                contacts);
        CriteriaOperand ids = new CriteriaOperand();
        // fillOperand loads the parenthesised list of three strings into ids, giving an operand
        // with several values.
        ConnectorHelper.fillOperand(new CriteriaExpression(new ParenthesedExpressionList<StringValue>(
                new StringValue("1"), new StringValue("2"), new StringValue("3"))), ids);

        // A true result means the request itself applies the filter; the value order 1, 2, 3 is
        // kept in the repeated ids[] parameters.
        assertTrue(builder.addFilterCriteria(FilterOperator.IN, column(contacts, "Id"), ids, true));
        assertTrue(builder.getInOperatorUsed());
        assertTrue(builder.getKeyCriteriaFound());
        assertEquals(BASE + "contacts?ids[]=1&ids[]=2&ids[]=3", builder.buildRequestPath(env, contacts.getResource()));
    }

    @Test
    void criterionWithoutFilterIsLeftToTheDriver() throws Exception
    {
        TableMetadata contacts = table("CONTACTSINTERNAL.RSD");
        RecordQueryBuilder builder = new RecordQueryBuilder(new OperationContext(OperationType.SELECT, null),
                contacts);

        // FirstName has no request filter, and Email only takes equality (see the earlier test),
        // so both return false and leave the filtering to the driver.
        assertFalse(builder.addFilterCriteria(FilterOperator.EQUAL, column(contacts, "FirstName"), value("Ada"), true));
        assertFalse(builder.addFilterCriteria(FilterOperator.LESS_THAN, column(contacts, "Email"), value("b"), true));
        assertFalse(builder.getKeyCriteriaFound());
        assertEquals(BASE + "contacts", builder.buildRequestPath(env, contacts.getResource()));
    }

    @Test
    void listViewSelectsTheContactsOfItsList() throws Exception
    {
        TableMetadata contacts = table("CONTACTSINTERNAL.RSD");
        Hashtable<String, String> properties = contacts.getResource().getProperties();
        properties.put("other:listId", "7");
        // Copies the contacts resource properties with other:listId added, under the view name
        // Newsletter, so the builder adds listid=7 to the contacts path.
        TableMetadata view = new TableMetadata(new ResourceInput("Newsletter", properties), false);

        assertEquals("contacts?listid=7", selectPath(view, null, null, null));
    }

    /**
     * Reads arguments as name, value pairs; an odd count fails on i + 1.
     */
    private static CriteriaSource values(String... namesAndValues)
    {
        CriteriaSource source = new CriteriaSource();

        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            source.getEntries().add(new CriteriaEntry(namesAndValues[i], new CriteriaExpression(
                    new StringValue(namesAndValues[i + 1]))));
        }

        return source;
    }

    /**
     * Adds a column with no type that carries only the customFieldId and ismultifield attributes
     * that the body builder reads.
     */
    private static ColumnMetadata customField(TableMetadata table, String name, String id, boolean multi)
    {
        ColumnMetadata column = new ColumnMetadata(name, null);
        column.setAttribute("customFieldId", id);
        column.setAttribute("ismultifield", String.valueOf(multi));
        table.getColumns().add(column);
        return column;
    }

    private String body(TableMetadata table, OperationType operation, CriteriaSource values, String id)
            throws Exception
    {
        RecordQueryBuilder builder = new RecordQueryBuilder(new OperationContext(operation, values), table);
        // loadCriteria must run before buildRequestPath so that the written values are known when
        // the path and body are built.
        builder.loadCriteria();

        if (id != null)
        {
            builder.addFilterCriteria(FilterOperator.EQUAL, column(table, "Id"), value(id), true);
        }

        // Checks that a write goes to other:resourceName, plus "/id" when an Id filter was added,
        // e.g. deals/3.
        assertEquals(BASE + table.getResource().getProperty("other:resourceName") + (id == null ? "" : "/" + id),
                builder.buildRequestPath(env, table.getResource()));
        return builder.buildFieldsXml(env);
    }

    private static void assertJson(String expected, String actual)
    {
        // similar ignores key order but compares arrays element by element; actual is the failure
        // message.
        assertTrue(new JSONObject(expected).similar(new JSONObject(actual)), actual);
    }

    @Test
    void customFieldsOfDealsGoInAFieldsArray() throws Exception
    {
        TableMetadata deals = table("DEALSINTERNAL.RSD");
        customField(deals, "Source", "4", false);
        customField(deals, "Products", "5", true);

        // Deals send custom fields in "fields" as customFieldId and fieldValue, in the order of
        // the written values (Products before Source), and the multi-field text "a,b" is split
        // into an array.
        assertJson("{\"deal\":{\"fields\":[{\"customFieldId\":\"5\",\"fieldValue\":[\"a\",\"b\"]},"
                + "{\"customFieldId\":\"4\",\"fieldValue\":\"web\"}],\"title\":\"New\"}}",
                body(deals, OperationType.UPDATE, values("Title", "New", "Products", "a,b", "Source", "web"), "3"));
    }

    @Test
    void customFieldsOfContactsGoInFieldValuesWithMultiValuesJoined() throws Exception
    {
        TableMetadata contacts = table("CONTACTSINTERNAL.RSD");
        customField(contacts, "Interests", "2", true);

        // Contacts send "fieldValues" with field and value, and the multi value "a,b" is joined as
        // ||a||b||.
        assertJson("{\"contact\":{\"fieldValues\":[{\"field\":\"2\",\"value\":\"||a||b||\"}],"
                + "\"email\":\"x@example.com\"}}",
                body(contacts, OperationType.INSERT, values("Email", "x@example.com", "Interests", "a,b"), null));
        CriteriaSource values = values("Email", "x@example.com");
        // A Phone entry with a null expression, placed first, must be left out of the body.
        values.getEntries().add(0, new CriteriaEntry("Phone", null));
        assertJson("{\"contact\":{\"email\":\"x@example.com\"}}", body(contacts, OperationType.INSERT, values, null));
    }

    @Test
    void insertRefusesMissingRequiredColumns() throws Exception
    {
        TableMetadata stages = table("DEALSTAGES.RSD");
        RecordQueryBuilder builder = new RecordQueryBuilder(new OperationContext(OperationType.INSERT,
                values("Color", "red")), stages);
        builder.loadCriteria();

        // The missing required columns are listed together, GroupId before Title, and the failure
        // comes from buildRequestPath.
        assertEquals("Columns [GroupId, Title] are required", assertThrows(
                ConnectorException.class, () -> builder.buildRequestPath(env, stages.getResource())).getMessage());
    }
}
