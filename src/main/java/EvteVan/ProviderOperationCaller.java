/*
 * Turns the WHERE clauses of parsed SQL into criteria and carries out selects, inserts, updates,
 * deletes, upserts and procedures against the API through env.request. parseCriteria feeds select
 * and write. select takes one of three paths: the operations of a system table, one read per
 * contact, or a GET whose path RecordQueryBuilder builds from the criteria it accepts. Any
 * criterion left over is then checked against the returned rows. write sends one request when a
 * lone Id equality names the record; otherwise it selects the matching rows first and sends one
 * request per row. The only shared state is env.
 */
package EvteVan;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.relational.ComparisonOperator;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.schema.Column;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.LicensingServiceStandIn;

/**
 * Performs the operations that the table scripts name: it builds each request with
 * RecordQueryBuilder, sends it to the API and reads the rows of its answer.
 */
public class ProviderOperationCaller
{
    /**
     * Every request, script list, metadata lookup, view list and cache access goes through this
     * environment.
     */
    private final ConnectorEnvironment env;

    /**
     * Creates the caller for a connection.
     */
    public ProviderOperationCaller(ConnectorEnvironment env)
    {
        this.env = env;
    }

    /**
     * One criterion of a WHERE clause: a column, an operator and a value or list of values.
     */
    public static class Criterion
    {
        /**
         * parseCriteria or criterion() sets these. left holds only the column; right holds either
         * a single value or, for IN, a list from getValues().
         */
        FilterOperator operator;
        CriteriaOperand left = new CriteriaOperand();
        CriteriaOperand right = new CriteriaOperand();
    }

    /**
     * Reads the criteria of a WHERE clause: comparisons and IN lists joined by AND.
     *
     * @param metadata the table
     * @param where the clause, or null
     * @return the criteria
     * @throws ConnectorException for a column or a form of criterion that is not supported
     */
    public List<Criterion> parseCriteria(TableMetadata metadata, Expression where) throws ConnectorException
    {
        // Each AND part must be a comparison or a non-negated IN with a plain column on its left.
        // For example, "a = 1 AND b IN (2, 3)" gives an EQUAL criterion and an IN criterion, while
        // an OR, a NOT IN or "1 = a" is refused.
        List<Criterion> criteria = new ArrayList<Criterion>();

        for (Expression part : conjuncts(where))
        {
            Criterion criterion = new Criterion();
            Expression column = null;
            Expression value = null;

            if (part instanceof ComparisonOperator)
            {
                // parseOperator maps the SQL symbol text to a FilterOperator.
                criterion.operator = ConnectorHelper.parseOperator(((ComparisonOperator) part).getStringExpression());
                column = ((ComparisonOperator) part).getLeftExpression();
                value = ((ComparisonOperator) part).getRightExpression();
            }
            else if (part instanceof InExpression && !((InExpression) part).isNot())
            {
                criterion.operator = FilterOperator.IN;
                column = ((InExpression) part).getLeftExpression();
                value = ((InExpression) part).getRightExpression();
            }

            // A null operator means neither branch matched the part. A left side that is a literal
            // or a function call rather than a Column is also refused.
            if (criterion.operator == null || !(column instanceof Column))
            {
                throw ErrorFactory.create("", "The criterion {0} is not supported.", part);
            }

            // getColumn throws 42S22 when the table has no such column or input, so an unknown
            // name fails here, before any request is sent.
            criterion.left.column = getColumn(metadata, ((Column) column).getColumnName());
            ConnectorHelper.fillOperand(new CriteriaExpression(value), criterion.right);
            criteria.add(criterion);
        }

        return criteria;
    }

    /**
     * The parts of a WHERE clause that are joined by AND.
     *
     * @param where the clause, or null
     */
    public static List<Expression> conjuncts(Expression where)
    {
        List<Expression> parts = new ArrayList<Expression>();

        // The recursion flattens nested ANDs in left-to-right order, so "(a AND b) AND c" gives
        // [a, b, c]. An OR stays as a single part, and a null clause gives an empty list, so a
        // statement with no WHERE has no criteria.
        if (where instanceof AndExpression)
        {
            parts.addAll(conjuncts(((AndExpression) where).getLeftExpression()));
            parts.addAll(conjuncts(((AndExpression) where).getRightExpression()));
        }
        else if (where != null)
        {
            parts.add(where);
        }

        return parts;
    }

    /**
     * Finds a column or input of the table by its name, which may be quoted.
     *
     * @throws ConnectorException when there is none
     */
    public static ColumnMetadata getColumn(TableMetadata metadata, String name) throws ConnectorException
    {
        // The lookup uses the unquoted name, and the error message reports the unquoted name as
        // well.
        ColumnMetadata column = metadata.getColumn(unquote(name));

        if (column == null)
        {
            throw ErrorFactory.create("42S22", "The column {0} does not exist in {1}.", unquote(name),
                    metadata.getName());
        }

        return column;
    }

    /**
     * Removes the quotes or brackets around a name.
     */
    public static String unquote(String name)
    {
        // Only the first character is checked; when it is a bracket, double quote or backquote,
        // the last character is dropped along with it. So "[Name]" becomes "Name", while a
        // one-character name is returned unchanged.
        return name.length() > 1 && "[\"`".indexOf(name.charAt(0)) >= 0 ? name.substring(1, name.length() - 1) : name;
    }

    /**
     * Selects the rows of a table or view that meet the criteria. A criterion that does not become
     * a request filter is applied to the rows that the API answers.
     *
     * @param metadata the table
     * @param criteria the criteria
     * @return the rows, each by lowercase column name
     */
    public List<Map<String, Object>> select(TableMetadata metadata, List<Criterion> criteria) throws SQLException
    {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Criterion> rest = new ArrayList<Criterion>();
        ResourceInput resource = metadata.getResource();

        // A table whose script names operations is a system table. Its rows come from perform, and
        // afterwards only the criteria on ordinary columns are checked row by row.
        if (!resource.getOperations().isEmpty())
        {
            rows = perform(metadata, criteria);

            for (Criterion criterion : criteria)
            {
                // A criterion on an input, such as TableName, is consumed by perform and has no
                // row column to compare, so it is not checked again.
                if (!metadata.getInputs().contains(criterion.left.column))
                {
                    rest.add(criterion);
                }
            }
        }
        else if (TextUtil.toBoolean(resource.getProperty("other:iscontactchildresouce"), false)
                && criteria.stream().noneMatch(c -> c.operator == FilterOperator.EQUAL
                        && c.left.column.getName().equalsIgnoreCase("ContactId")))
        {
            // Read for each contact, as the table's description says.
            for (Map<String, Object> contact : select(ConnectorHelper.getMetadata(env, "contacts"),
                    new ArrayList<Criterion>()))
            {
                // Adding ContactId = id makes the noneMatch test false on the recursive call, so
                // the recursion ends after one level. That is one read of contacts plus one read
                // per contact.
                List<Criterion> contactCriteria = new ArrayList<Criterion>(criteria);
                contactCriteria.add(criterion(metadata, "ContactId", (String) contact.get("id")));
                rows.addAll(select(metadata, contactCriteria));
            }

            // The early return skips the row filter at the end of this method. The recursive calls
            // have already applied it to their own rows.
            return rows;
        }
        else if (!resource.getMethods().contains("GET"))
        {
            // A table with neither operations nor GET cannot be read at all.
            throw ErrorFactory.create("", "The {0} table cannot be queried.", metadata.getName());
        }
        else
        {
            // A SELECT writes no values, so the context carries no CriteriaSource.
            RecordQueryBuilder builder = new RecordQueryBuilder(new OperationContext(OperationType.SELECT, null),
                    metadata);

            for (Criterion criterion : criteria)
            {
                // addFilterCriteria reports whether the builder turned the criterion into a
                // request filter. A criterion it did not accept is checked locally, unless it is
                // on an input.
                if (!builder.addFilterCriteria(criterion.operator, criterion.left, criterion.right, true)
                        && !metadata.getInputs().contains(criterion.left.column))
                {
                    rest.add(criterion);
                }
            }

            // The path and query come from the filters accepted above. Custom field values are
            // filled in before the local filter so that criteria on those columns can match.
            rows = readRows(metadata, env.request("GET", builder.buildRequestPath(env, resource), null));
            fillCustomFields(metadata, rows);
        }

        // A row is kept only if it matches every remaining criterion. When none remain, every row
        // is kept.
        rows.removeIf(row -> rest.stream().anyMatch(criterion -> !matches(row, criterion)));
        return rows;
    }

    private List<Map<String, Object>> readRows(TableMetadata metadata, JSONObject answer)
    {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        String[] path = TextUtil.split(metadata.getResource().getProperty("other:relativexpath"), "/");
        String[] single = TextUtil.split(metadata.getResource().getProperty("other:singlerelativexpath"), "/");
        // Only the last segment of other:relativexpath is used; it names the array of records in
        // the answer.
        JSONArray records = path.length > 0 ? answer.optJSONArray(path[path.length - 1]) : null;

        // When no such array exists, a single object found under the last segment of
        // other:singlerelativexpath is wrapped as a one-record array. When neither is found, the
        // result is an empty list.
        if (records == null && single.length > 0 && answer.optJSONObject(single[single.length - 1]) != null)
        {
            records = new JSONArray().put(answer.getJSONObject(single[single.length - 1]));
        }

        for (int i = 0; records != null && i < records.length(); i++)
        {
            Map<String, Object> row = new HashMap<String, Object>();

            for (Object column : metadata.getColumns())
            {
                // Every row gets a key for every column, even when the value read is null, so a
                // missing field and a JSON null look the same.
                row.put(((ColumnMetadata) column).getName().toLowerCase(),
                        readValue(records.getJSONObject(i), (ColumnMetadata) column));
            }

            rows.add(row);
        }

        return rows;
    }

    /**
     * Reads a column of a record at its other:xPath (a path under /json/collection/ is read
     * relative to the record), else at its other:internalname, else at the record's field whose
     * name equals the column's, ignoring case.
     */
    private static Object readValue(JSONObject record, ColumnMetadata column)
    {
        String xPath = column.getAttribute("other:xPath");
        List<String> steps;

        if (!TextUtil.isEmpty(xPath))
        {
            // The leading slash is cut before the path is split into steps.
            steps = new ArrayList<String>(Arrays.asList(TextUtil.split(xPath.substring(1), "/")));

            if (xPath.startsWith("/json/"))
            {
                // For a path under /json/, the first two steps are dropped and the rest is read
                // inside the record. For example, "/json/contacts/email" is read as the record's
                // email field. Math.min keeps a short path from failing.
                steps = steps.subList(Math.min(2, steps.size()), steps.size());
            }
        }
        else if (!TextUtil.isEmpty(column.getAttribute("other:internalname")))
        {
            steps = Arrays.asList(TextUtil.split(column.getAttribute("other:internalname"), "."));
        }
        else
        {
            // When the column has neither attribute, the first record key that equals the column
            // name, ignoring case, is used.
            steps = Arrays.asList(record.keySet().stream().filter(column.getName()::equalsIgnoreCase).findFirst()
                    .orElse(""));
        }

        Object node = record;

        for (String step : steps)
        {
            // Each step descends only into a JSON object. Reaching an array, a scalar or a missing
            // field makes the value null from then on.
            node = node instanceof JSONObject ? ((JSONObject) node).opt(step) : null;
        }

        // Numbers, booleans and nested objects are returned as their text, so row values are
        // strings or null.
        return node == null || node == JSONObject.NULL ? null : node.toString();
    }

    /** Fills the custom field columns of a main resource's rows from its custom field data. */
    private void fillCustomFields(TableMetadata metadata, List<Map<String, Object>> rows) throws SQLException
    {
        // The custom field entry is keyed by the lowercase resource name. Index 3 names the table
        // of values, index 4 the value field that holds the record id, and index 5 the field that
        // holds the custom field id.
        String[] data = ConnectorHelper.CUSTOM_FIELDS.get(String.valueOf(metadata.getResource().getProperty(
                "other:resourceName")).toLowerCase());

        // Returning early when there are no rows avoids reading the whole value table for nothing.
        if (data == null || rows.isEmpty())
        {
            return;
        }

        // For each value, the column with a matching customFieldId receives fieldvalue in every
        // row whose id matches. The work grows as values times columns times rows.
        for (Map<String, Object> value : select(ConnectorHelper.getMetadata(env, data[3]), new ArrayList<Criterion>()))
        {
            for (Object item : metadata.getColumns())
            {
                ColumnMetadata column = (ColumnMetadata) item;

                if (column.getAttribute("customFieldId") != null
                        && column.getAttribute("customFieldId").equals(value.get(data[5])))
                {
                    for (Map<String, Object> row : rows)
                    {
                        if (row.get("id") != null && row.get("id").equals(value.get(data[4])))
                        {
                            row.put(column.getName().toLowerCase(), value.get("fieldvalue"));
                        }
                    }
                }
            }
        }
    }

    private static boolean matches(Map<String, Object> row, Criterion criterion)
    {
        // Rows are keyed by lowercase column name, as readRows and perform store them.
        Object value = row.get(criterion.left.column.getName().toLowerCase());

        if (criterion.operator == FilterOperator.IN)
        {
            // An IN criterion matches when any listed item compares equal. A null row value never
            // matches.
            return criterion.right.getValues().stream().anyMatch(item -> value != null
                    && compare(value.toString(), (String) item) == 0);
        }

        // For every other operator, a null on either side fails the criterion, so rows with a
        // missing value are dropped.
        if (value == null || criterion.right.value == null)
        {
            return false;
        }

        int comparison = compare(value.toString(), criterion.right.value);

        switch (criterion.operator)
        {
            case LESS_THAN:
                return comparison < 0;
            case LESS_THAN_OR_EQUAL:
                return comparison <= 0;
            case GREATER_THAN:
                return comparison > 0;
            case GREATER_THAN_OR_EQUAL:
                return comparison >= 0;
            // EQUAL falls to the default case.
            default:
                return comparison == 0;
        }
    }

    /** Compares as numbers when both are numbers, else as text ignoring case. */
    private static int compare(String a, String b)
    {
        BigDecimal x = TextUtil.toBigDecimal(a, null);
        BigDecimal y = TextUtil.toBigDecimal(b, null);
        // "10" against "9" compares as numbers, so 10 is greater; as text, "10" would sort first.
        // compareTo ignores scale, so "1.0" equals "1". Non-numbers such as "abc" and "ABD"
        // compare as text, ignoring case.
        return x != null && y != null ? x.compareTo(y) : a.compareToIgnoreCase(b);
    }

    private static Criterion criterion(TableMetadata metadata, String column, String value)
            throws ConnectorException
    {
        Criterion criterion = new Criterion();
        criterion.operator = FilterOperator.EQUAL;
        // getColumn throws when the table lacks the named column, so the contact loop, write and
        // upsert need ContactId or Id to exist.
        criterion.left.column = getColumn(metadata, column);
        criterion.right.value = value;
        return criterion;
    }

    /** Performs the operations that a system table's script names. */
    private List<Map<String, Object>> perform(TableMetadata metadata, List<Criterion> criteria) throws SQLException
    {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // The case-insensitive set both sorts the names and merges names that differ only in case.
        TreeSet<String> tables = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

        for (Map.Entry<String, String> script : env.getScripts().entrySet())
        {
            // Only scripts whose file ends in .RSD and does not start with SYS_ are listed as
            // tables; the script key serves as the table name.
            if (script.getValue().endsWith(".RSD") && !script.getValue().startsWith("SYS_"))
            {
                tables.add(script.getKey());
            }
        }

        // Each operation the script names runs in turn, and the rows of all of them are added
        // together.
        for (String operation : metadata.getResource().getOperations())
        {
            if (operation.equalsIgnoreCase("listtables") || operation.equalsIgnoreCase("listviews"))
            {
                boolean views = operation.equalsIgnoreCase("listviews");

                for (String name : views ? ConnectorHelper.getViews(env).keySet() : tables)
                {
                    rows.add(row("id", name, "schemaname", "ActiveCampaign", "catalogname", "ActiveCampaign",
                            "tabletype#", views ? "VIEW" : "TABLE", "tablename", name));
                }
            }
            else if (operation.equalsIgnoreCase("listcolumns"))
            {
                List<String> names = new ArrayList<String>(tables);
                names.addAll(ConnectorHelper.getViews(env).keySet());

                // A TableName criterion replaces the list of names, and a later one replaces an
                // earlier one. Any operator other than IN is read as equality on the name.
                for (Criterion criterion : criteria)
                {
                    if (criterion.left.column.getName().equalsIgnoreCase("TableName"))
                    {
                        names = criterion.operator == FilterOperator.IN ? criterion.right.getValues()
                                : Arrays.asList(criterion.right.value);
                    }
                }

                for (String name : names)
                {
                    for (Object item : ConnectorHelper.getMetadata(env, name).getColumns())
                    {
                        ColumnMetadata column = (ColumnMetadata) item;
                        String type = column.getAttribute("xs:type");
                        String description = column.getAttribute("desc");

                        // systemdatatype falls back to "string" when xs:type is absent, and the
                        // description falls back from desc to description.
                        rows.add(row("tablename", name, "columnname", column.getName(), "iskey",
                                String.valueOf(column.isKey()), "systemdatatype", type == null ? "string" : type,
                                "isreadonly", String.valueOf(TextUtil.toBoolean(column.getAttribute("readonly"),
                                        false)), "description", description == null
                                        ? column.getAttribute("description") : description));
                    }
                }
            }
            else if (operation.equalsIgnoreCase("testconnection"))
            {
                // testconnection only sends a GET to the base URL plus "users" and adds no rows.
                env.request("GET", UrlUtil.getBaseUrl(env) + "users", null);
            }
        }

        return rows;
    }

    private static Map<String, Object> row(String... namesAndValues)
    {
        Map<String, Object> row = new HashMap<String, Object>();

        // The arguments are name and value pairs, so their count must be even.
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            row.put(namesAndValues[i], namesAndValues[i + 1]);
        }

        return row;
    }

    private RecordQueryBuilder builder(OperationType operation, TableMetadata metadata, CriteriaSource values,
            List<Criterion> criteria) throws ConnectorException
    {
        // INSERT needs POST and UPDATE needs MERGE among the resource's methods; every other
        // operation needs its own name, such as DELETE.
        String method = operation == OperationType.INSERT ? "POST" : operation == OperationType.UPDATE ? "MERGE"
                : operation.name();

        if (!metadata.getResource().getMethods().contains(method))
        {
            throw ErrorFactory.create("", "The {0} table does not support {1}.", metadata.getName(), operation);
        }

        RecordQueryBuilder builder = new RecordQueryBuilder(new OperationContext(operation, values), metadata);
        // The statement's values are loaded first, before the criteria are added.
        builder.loadCriteria();

        for (Criterion criterion : criteria)
        {
            // The result is ignored here. write relies on select to check any criterion that the
            // builder does not accept.
            builder.addFilterCriteria(criterion.operator, criterion.left, criterion.right, true);
        }

        return builder;
    }

    /**
     * Inserts a record with the statement's values.
     *
     * @return the number of records inserted
     */
    public int insert(TableMetadata metadata, CriteriaSource values) throws SQLException
    {
        RecordQueryBuilder builder = builder(OperationType.INSERT, metadata, values, new ArrayList<Criterion>());
        String path = builder.buildRequestPath(env, metadata.getResource());
        // The statement's values go in the body built by buildFieldsXml. The count is 1 whatever
        // the answer holds.
        env.request("POST", path, builder.buildFieldsXml(env));
        return 1;
    }

    /**
     * Updates or deletes the records that meet the criteria. A single criterion Id = x addresses
     * the record itself; otherwise the matching rows are selected first and each is changed by
     * its Id, with the criteria on the columns that the request needs beside the key
     * (other:criteriarequirednonkeycolumn).
     *
     * @param operation UPDATE or DELETE
     * @return the number of records changed
     */
    public int write(OperationType operation, TableMetadata metadata, CriteriaSource values,
            List<Criterion> criteria) throws SQLException
    {
        RecordQueryBuilder builder = builder(operation, metadata, values, criteria);

        // For example, "WHERE Id = 5" passes this test and sends one request. "WHERE Id IN (5, 6)"
        // or "WHERE Id = 5 AND Name = 'x'" instead selects the rows first.
        if (criteria.size() == 1 && builder.getKeyCriteriaFound() && !builder.getInOperatorUsed()
                && builder.getKeyFilters().get("id") != null)
        {
            return send(operation, metadata, builder);
        }

        int count = 0;

        // Each selected row costs one request, so the count is the number of rows selected, and a
        // select that finds nothing sends nothing and returns 0.
        for (Map<String, Object> row : select(metadata, criteria))
        {
            List<Criterion> rowCriteria = new ArrayList<Criterion>();
            // Each row's request gets a fresh builder whose criteria are Id plus the criteria on
            // columns that the request still needs.
            rowCriteria.add(criterion(metadata, "Id", (String) row.get("id")));

            for (Criterion criterion : criteria)
            {
                if (TextUtil.toBoolean(criterion.left.column.getAttribute("other:criteriarequirednonkeycolumn"),
                        false))
                {
                    rowCriteria.add(criterion);
                }
            }

            count += send(operation, metadata, builder(operation, metadata, values, rowCriteria));
        }

        return count;
    }

    /** Sends the update or delete of the one record that the builder's Id criterion names. */
    private int send(OperationType operation, TableMetadata metadata, RecordQueryBuilder builder)
            throws SQLException
    {
        String path = builder.buildRequestPath(env, metadata.getResource());
        boolean update = operation == OperationType.UPDATE;
        // An UPDATE sends PUT with the field body, and a DELETE sends no body.
        env.request(update ? "PUT" : "DELETE", path, update ? builder.buildFieldsXml(env) : null);
        return 1;
    }

    /**
     * Updates the record named by an Id among the values, else inserts one. Tables other than
     * Contacts are refused by the builder.
     *
     * @return the number of records changed
     */
    public int upsert(TableMetadata metadata, CriteriaSource values) throws SQLException
    {
        // The path is built only so the builder can refuse a table that does not support UPSERT;
        // the path itself is not used.
        new RecordQueryBuilder(new OperationContext(OperationType.UPSERT, values), metadata)
                .buildRequestPath(env, metadata.getResource());
        CriteriaSource rest = new CriteriaSource();
        CriteriaOperand id = new CriteriaOperand();

        // The Id entry is taken out of the values, so an update does not write the key back.
        for (CriteriaEntry entry : values.getEntries())
        {
            if (entry.getColumnName().equalsIgnoreCase("Id"))
            {
                ConnectorHelper.fillOperand((CriteriaExpression) entry.getExpression(), id);
            }
            else
            {
                rest.getEntries().add(entry);
            }
        }

        // With an Id, for example 7, this becomes an update WHERE Id = 7, which write sends as one
        // request when the builder finds the key. Without an Id, all values are inserted.
        return id.value == null ? insert(metadata, values) : write(OperationType.UPDATE, metadata, rest,
                Arrays.asList(criterion(metadata, "Id", id.value)));
    }

    /**
     * Runs a procedure after checking its inputs: the cache procedure empties the cached
     * metadata, the licence procedures go to the licensing service.
     *
     * @param metadata the procedure
     * @param inputs the inputs by name
     */
    public void execute(TableMetadata metadata, Map<String, String> inputs) throws SQLException
    {
        // Each given input name must exist on the procedure, or getColumn throws 42S22 before any
        // work is done.
        for (String name : inputs.keySet())
        {
            getColumn(metadata, name);
        }

        for (Object item : metadata.getInputs())
        {
            ColumnMetadata input = (ColumnMetadata) item;
            // Inputs are looked up by lowercase name, so the map must be keyed in lowercase.
            String value = inputs.get(input.getName().toLowerCase());

            if (value == null && TextUtil.toBoolean(input.getAttribute("required"), false))
            {
                throw ErrorFactory.create("", "The input {0} is required.", input.getName());
            }

            // The values attribute is a comma-separated list of allowed values, compared ignoring
            // case.
            if (value != null && input.getAttribute("values") != null && Arrays.stream(TextUtil.split(
                    input.getAttribute("values"), ",")).noneMatch(value::equalsIgnoreCase))
            {
                throw ErrorFactory.create("", "The input {0} must be one of {1}.", input.getName(),
                        input.getAttribute("values"));
            }
        }

        for (String operation : metadata.getResource().getOperations())
        {
            if (operation.equalsIgnoreCase("coreClearMetadataCache"))
            {
                // With no name given, the whole metadata cache is cleared and the views are reset.
                // With a name, only that lowercased entry is removed.
                if (TextUtil.isEmpty(inputs.get("name")))
                {
                    env.getMetadataCache().clear();
                    env.setViews(null);
                }
                else
                {
                    env.getMetadataCache().remove(inputs.get("name").toLowerCase());
                }
            }
            else if (operation.equalsIgnoreCase("coreInstallLicense"))
            {
                // The procedure's name and all its inputs are passed on as they are.
                LicensingServiceStandIn.install(metadata.getName(), inputs);
            }
        }
    }
}
