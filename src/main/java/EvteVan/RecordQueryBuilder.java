/*
 * Builds request parts for record operations. buildRequestPath chooses the URL for the operation
 * and resource, addFilterCriteria and loadCriteria turn criteria into query filters and remembered
 * criteria values, and buildFieldsXml writes the fields to send as XML, with separate layouts for
 * custom-field columns. The inherited filters and criteriaFilters maps carry data from the
 * criteria methods to the builders. buildRequestPath also sets the resource-type flags that
 * buildFieldsXml reads, so it has to run first on the same instance, and none of the flags is ever
 * reset.
 */
package EvteVan;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds the request path, the filters and the fields XML for record
 * operations.
 * 
 */
public class RecordQueryBuilder extends RecordRequestBase
{
    /**
     * Set by the first criterion on a key column and kept from then on; read through
     * getKeyCriteriaFound.
     */
    private boolean criteriaFound = false;
    /**
     * True for accounts, deals and contacts; only then are columns with a customFieldId written as
     * custom-field nodes.
     */
    private boolean isMainResource = false;
    /**
     * Set once an IN criterion has been folded into repeated query parameters; read through
     * getInOperatorUsed.
     */
    private boolean inOperatorUsed = false;
    /**
     * True for the three custom-field-data resources, which buildFieldsXml hands to
     * buildCustomFieldXml.
     */
    private boolean isCustomFieldDataResource = false;

    /**
     * Creates a query builder for the given operation context.
     * 
     * @param context
     * @param metadata
     *
     */
    public RecordQueryBuilder(OperationContext context, TableMetadata metadata)
    {
        super(context, metadata);
    }

    /**
     * Method to build request path for each supported operation.
     * 
     * @param env
     * @param input
     * @return
     */
    public String buildRequestPath(RequestEnvironment env, ResourceInput input) throws ConnectorException
    {
        String url = UrlUtil.getBaseUrl(env);
        String resourceName = input.getResourceName();
        // The API path segment for the resource, appended to the base URL; it can differ from the
        // resource name used in the checks below.
        String apiResource = input.getProperty("other:resourceName");
        String listId = input.getProperty("other:listId");

        // Names are matched ignoring case; a resource in neither group leaves both flags as they
        // were.
        if (TextUtil.equalsIgnoreCase(resourceName, "accounts") || TextUtil.equalsIgnoreCase(resourceName,
                "deals") || TextUtil.equalsIgnoreCase(resourceName, "contacts"))
        {
            isMainResource = true;

        }
        else if (TextUtil.equalsIgnoreCase(resourceName, "contactcustomfielddata")
                || TextUtil.equalsIgnoreCase(resourceName, "dealcustomfielddata")
                || TextUtil.equalsIgnoreCase(resourceName, "accountcustomfielddata"))
        {
            isCustomFieldDataResource = true;
        }

        if (operation == OperationType.INSERT)
        {
            // Contacts and exempt criteria skip the check; any other insert throws before the path
            // is set if an insert-required column has no value.
            if (!TextUtil.equalsIgnoreCase(resourceName, "contacts") && !ConnectorHelper
                    .isExempt(criteriaSource))
            {
                // validate required columns
                validateRequiredColumns();
            }
            requestPath = url + apiResource;
        }
        else if (operation == OperationType.SELECT)
        {
            // Accounts listings always carry count_deals=true as an equality filter, added before
            // the query is built so buildQuery receives it.
            if (TextUtil.equalsIgnoreCase(resourceName, "accounts"))
            {
                addEqualFilter("count_deals", "true");
            }

            // Without a list id, the comma separated other:get property is split into the second
            // buildQuery argument.
            if (TextUtil.isEmpty(listId))
            {
                requestPath = url + buildQuery(filters, TextUtil.split(
                        input.getProperty("other:get"), ","), true,
                        false, true);
            }
            else
            {
                // With a list id, the id is sent as an equality filter and apiResource is passed
                // in place of the other:get values.
                addEqualFilter("listid", listId);

                requestPath = url + buildQuery(filters, new String []{ apiResource }, true,
                        false, true);
            }
        }
        else if (operation == OperationType.UPSERT)
        {
            // Upsert only validates: contacts or exempt criteria pass and anything else throws.
            // requestPath is not assigned in this branch, so the value it already holds is
            // returned.
            if (!TextUtil.equalsIgnoreCase(resourceName, "contacts") && !ConnectorHelper
                    .isExempt(criteriaSource))
            {
                throw ErrorFactory.create("",
                        TextUtil.format("This operation is not supported for the {0} table", resourceName),
                        new Object[0]);
            }
        }
        else
        {
            // any other operation addresses a single record by its id
            FilterTuple filterTuple = (FilterTuple) getKeyFilters()
                    .get("id");

            // Requires an id key filter; for example, id 42 with an apiResource of deals gives the
            // base URL followed by deals/42.
            requestPath = url + apiResource + "/"
                    + filterTuple.getValue();
        }

        return requestPath;
    }

    /**
     * Records one criterion and returns whether it became a request filter; criteria on
     * unfilterable columns or with unsupported operators still set the key flag and, when flagged,
     * criteriaFilters.
     */
    @Override
    public boolean addFilterCriteria(FilterOperator operator, CriteriaOperand left,
            CriteriaOperand right, boolean allFilters) throws ConnectorException
    {
        boolean supportsOperator = true;

        // Remember whether a key column is used in the criteria
        if (!criteriaFound && left.column.isKey())
        {
            criteriaFound = true;
        }

        ColumnMetadata column = left.column;

        // Flagged non-key columns keep their raw value in criteriaFilters under the lower-case
        // column name, whether or not they can be filtered; buildCustomFieldXml later reads
        // fieldid and customfieldid from this map.
        if (TextUtil.toBoolean(
                column.getAttribute("other:criteriarequirednonkeycolumn"), false))
        {
            criteriaFilters.put(column.getName().toLowerCase(), new FilterTuple(
                    column.getName(), right.value));
        }

        if (!TextUtil.toBoolean(left.column.getAttribute("other:filterable"),
                false)
                || !ConnectorHelper
                .supportsOperator(left.column.getAttribute("other:supportedoperators"),
                        operator))
        {
            // Columns that are not marked as filterable or don't support the
            // requested operator are not filtered in the request.
            supportsOperator = false;
        }
        else
        {
            String value = right.value;
            // The first filter name configured for this operator in other:filtername, or an empty
            // string if none matches.
            String filterName = findFilterName(operator, column);

            if (operator == FilterOperator.IN)
            {
                // For an IN over a, b and c with filter name status, the key becomes
                // status=a&status=b&status, and right.value is set to c before getFilterValue is
                // read for the tuple; an empty list leaves the key empty.
                String tempFilterName = "";
                List valuesList = right.getValues();

                for (int i = 0; i < valuesList.size(); i++)
                {
                    if (i == valuesList.size() - 1)
                    {
                        tempFilterName += filterName;
                        right.value = (String) valuesList.get(i);
                    }
                    else
                    {
                        tempFilterName += filterName + "=" + valuesList
                                .get(i) + "&";
                    }
                }

                filters.put(tempFilterName, new FilterTuple(
                        tempFilterName, right.getFilterValue()));

                inOperatorUsed = true;
            }
            else
            {
                // Operators other than IN keep the operator and column in the tuple, keyed by the
                // filter name alone.
                filters.put(filterName, new FilterTuple(filterName,
                        value, operator, column));
            }
        }

        return supportsOperator;
    }

    /**
     * Builds the fields node.
     * 
     * @param env
     * @return The fields XML.
     * @throws ConnectorException
     */
    public String buildFieldsXml(RequestEnvironment env)
            throws ConnectorException
    {
        Hashtable fields = getFieldValues();
        String relXPath = resource.getProperty(
                "other:singlerelativexpath");
        String[] filterColumnsList = TextUtil.getKeys(fields);

        // Custom-field-data resources are laid out by buildCustomFieldXml, which looks up field
        // types in the main resource named by other:mainresourcename.
        if (isCustomFieldDataResource)
        {
            TableMetadata mainMetadata = ConnectorHelper.getMetadata((ConnectorEnvironment) env,
                    resource.getProperty("other:mainresourcename"));

            return buildCustomFieldXml(mainMetadata, filterColumnsList, relXPath);
        }

        // Numbers only custom-field nodes, so the indices stay dense: with fields name, cf1 and
        // cf2, the custom fields get indices 0 and 1, while name goes to its own xPath.
        int xPathCounter = 0;
        XmlBuilder fieldsXML = new XmlBuilder();

        for (int i = 0; i < filterColumnsList.length; i++)
        {
            FilterTuple filterTuple = (FilterTuple) fields
                    .get(filterColumnsList[i]);

            String fieldName = filterTuple.getName();
            ColumnMetadata columnMetadata = tableMetadata
                    .getColumn(fieldName);

            // On other resources a column with a customFieldId falls through to the plain xPath
            // write at the end of the loop.
            if (isMainResource
                    && !TextUtil.isEmpty(columnMetadata.getAttribute("customFieldId")))
            {
                // A null custom-field value is left out of an insert; on other operations it is
                // still written.
                if (operation == OperationType.INSERT && filterTuple.getValue() == null)
                {
                    continue;
                }
                else if (!TextUtil.equalsIgnoreCase(resource.getResourceName(),
                        "Contacts"))
                {
                    // Custom fields of other resources go in a fields node
                    fieldsXML.add(relXPath + "/fields[" + xPathCounter
                            + "]/customFieldId",
                            columnMetadata.getAttribute("customFieldId"),
                            ValueType.ID);

                    // Multi-value fields are split on commas into numbered entries under one
                    // fields node: a value "a,b" gives fieldValue[0]=a and fieldValue[1]=b.
                    if (TextUtil.toBoolean(
                            columnMetadata.getAttribute("ismultifield"),
                            false)
                            && filterTuple.getValue() != null)
                    {
                        String values[] = TextUtil.split(filterTuple
                                .getValue(), ",");
                        
                        for (int k = 0; k < values.length; k++)
                        {
                            fieldsXML.add(relXPath + "/fields[" + xPathCounter
                                    + "]/fieldValue["+k+"]",
                                    values[k],
                                    ConnectorHelper.toValueType(columnMetadata
                                            .getType(), ValueType.DEFAULT));
                        }
                    }
                    else
                    {
                        fieldsXML.add(relXPath + "/fields[" + xPathCounter
                                + "]/fieldValue",
                                filterTuple.getValue(),
                                ConnectorHelper.toValueType(columnMetadata
                                        .getType(), ValueType.DEFAULT));
                    }

                    // Each custom field uses one index, and continue skips the plain xPath write
                    // below.
                    xPathCounter++;
                    continue;
                }
                else
                {
                    String filterColumnValue = filterTuple.getValue();
                    // Contacts custom fields go in a fieldValues node
                    fieldsXML.add(relXPath + "/fieldValues[" + xPathCounter
                            + "]/field", columnMetadata.getAttribute("customFieldId"),
                            ValueType.ID);

                    // Multi field values are sent in the || separated format
                    filterColumnValue = TextUtil.toBoolean(columnMetadata
                            .getAttribute("ismultifield"), false) ? toMultiValueFilter(
                            filterColumnValue) : filterColumnValue;

                    // With ismultifield set, a value of a,b is sent as ||a||b|| in one value node
                    // instead of as numbered entries.
                    fieldsXML.add(relXPath + "/fieldValues[" + xPathCounter
                            + "]/value", filterColumnValue, ConnectorHelper
                            .toValueType(columnMetadata.getType(), ValueType.DEFAULT));

                    xPathCounter++;
                    continue;
                }
            }

            // Ordinary columns go to relXPath followed by the column's other:xPath attribute,
            // typed from the column's SQL type.
            fieldsXML.add(relXPath
                    + columnMetadata.getAttribute("other:xPath"),
                    filterTuple.getValue(), ConnectorHelper.toValueType(columnMetadata
                            .getType(), ValueType.DEFAULT));
        }

        return fieldsXML.toString();
    }

    /**
     * Writes the fields for custom-field-data resources. For inserts and for contact custom-field
     * data, it first resolves the custom field id from criteriaFilters and reads its type and
     * multi-value flag from the main resource's columns. Other operations on account or deal data
     * keep the VARCHAR and single-value defaults.
     */
    private String buildCustomFieldXml(TableMetadata metadata,
            String[] filterColumnsList, String relXPath) throws ConnectorException
    {
        boolean idFound = false;
        boolean isMultiField = false;
        XmlBuilder fieldsXML = new XmlBuilder();
        int customFieldFieldType = Types.VARCHAR;
        String fieldId = "";

        boolean isContactResource = TextUtil.equalsIgnoreCase(
                resource.getResourceName(), "contactcustomfielddata");

        if (operation == OperationType.INSERT || isContactResource)
        {
            // Contacts custom field data use the fieldid filter, the other
            // resources the customfieldid filter
            FilterTuple filterTuple = isContactResource ? (FilterTuple) criteriaFilters
                    .get("fieldid") : (FilterTuple) criteriaFilters
                    .get("customfieldid");

            if (filterTuple != null)
            {
                fieldId = filterTuple.getValue();
            }

            // The id of the custom field is required for the request
            if (TextUtil.isEmpty(fieldId))
            {
                throw ErrorFactory.create("",
                        "The id of the custom field is required.");
            }

            // Look up the field type of the custom field and whether it is a
            // multi field
            List columns = metadata.getColumns();

            for (int i = 0; i < columns.size(); i++)
            {
                ColumnMetadata columnMetadata = (ColumnMetadata) columns
                        .get(i);

                // The first main-resource column whose customFieldId equals the id, ignoring case,
                // decides the type and the multi flag.
                if (TextUtil.equalsIgnoreCase(columnMetadata.getAttribute("customFieldId"),
                        fieldId))
                {
                    idFound = true;
                    customFieldFieldType = columnMetadata.getType();
                    isMultiField = TextUtil.toBoolean(
                            columnMetadata.getAttribute("ismultifield"), false);
                    break;
                }
            }

            // If no column has this custom field id we throw an error
            if (!idFound)
            {
                throw ErrorFactory.create("",
                        "The id of the custom field is required.");
            }
        }

        // Names come from the field values' keys, but each value is read from criteriaFilters, so
        // every field key needs a matching criteriaFilters entry.
        for (int j = 0; j < filterColumnsList.length; j++)
        {
            String fieldName = filterColumnsList[j];
            FilterTuple filterTuple = (FilterTuple) criteriaFilters.get(fieldName);

            String fieldValue = filterTuple.getValue();

            // For multifields append an ordinal for the field
            if (TextUtil.equalsIgnoreCase(fieldName, "FieldValue") && isMultiField
                    && fieldValue != null)
            {
                // Only the FieldValue column of a multi field is split: "a,b" gives fieldValue[0]
                // and fieldValue[1], both typed from the looked-up field type, and continue skips
                // the column lookup below.
                String values[] = TextUtil.split(filterTuple.getValue(),
                        ",");

                for (int k = 0; k < values.length; k++)
                {
                    fieldsXML.add(relXPath + "/fieldValue["+k+"]",
                            values[k],
                            ConnectorHelper.toValueType(customFieldFieldType, ValueType.DEFAULT));
                }
                continue;
            }

            // Other names use this table's own metadata for the xPath and type, not the main
            // resource's.
            ColumnMetadata columnMetadata = tableMetadata.getColumn(fieldName);

            fieldsXML.add(relXPath
                    + columnMetadata.getAttribute("other:xPath"), fieldValue, ConnectorHelper
                    .toValueType(columnMetadata.getType(), ValueType.DEFAULT));
        }

        return fieldsXML.toString();
    }

    /**
     * Collects every missing insert-required column before throwing, so one error names all of
     * them.
     */
    private void validateRequiredColumns() throws ConnectorException
    {
        ArrayList requiredColumns = getInsertRequiredColumns();
        Hashtable fields = getFieldValues();
        ArrayList columnsNotPresent = new ArrayList();
        int columnsPresent = 0;

        for (int i = 0; i < requiredColumns.size(); i++)
        {
            if (fields.containsKey(((String) requiredColumns
                    .get(i)).toLowerCase()))
            {
                columnsPresent++;
            }
            else
            {
                columnsNotPresent.add(requiredColumns.get(i));
            }
        }

        // For example, a missing name column gives "Column {0} is required" with [name]; two
        // missing columns give the plural message with a list such as [name, city].
        if (columnsPresent != requiredColumns.size())
        {
            // Throw validation error if the fields doesn't have all the required
            // columns
            throw ErrorFactory.create("",
                    columnsNotPresent.size() > 1 ? "Columns {0} are required"
                            : "Column {0} is required",
                    columnsNotPresent.toString());
        }
    }

    /**
     * Any non-empty other:isinsertrequired value marks a column as required, so a value of "false"
     * counts too.
     */
    private ArrayList<String> getInsertRequiredColumns()
    {
        List columns = tableMetadata.getColumns();
        ArrayList requiredColumns = new ArrayList();

        for (int i = 0; i < columns.size(); i++)
        {
            ColumnMetadata columnMetadata = (ColumnMetadata) columns
                    .get(i);

            if (!TextUtil.isEmpty(columnMetadata
                    .getAttribute("other:isinsertrequired")))
            {
                requiredColumns.add(columnMetadata.getName());
            }
        }

        return requiredColumns;
    }

    /**
     * Turns each criteria entry that has an expression into a filter tuple for its column,
     * registering it through addFilter and in criteriaFilters under the lower-cased column name.
     */
    @Override
    protected void loadCriteria() throws ConnectorException
    {
        CriteriaOperand criteria;

        // Copy the criteria entries into filter tuples
        for (CriteriaEntry entry : criteriaSource.getEntries())
        {
            criteria = new CriteriaOperand();

            // An entry without an expression is skipped; later entries are still added.
            if (entry.getExpression() == null)
            {
                continue;
            }

            ConnectorHelper.fillOperand(
                    (CriteriaExpression) entry.getExpression(), criteria);

            FilterTuple filter = new FilterTuple();
            // The entry's column must be found in the table metadata, whose name becomes the tuple
            // name and, lower-cased, the criteriaFilters key.
            ColumnMetadata columnMetadata = tableMetadata
                    .getColumn(entry.getColumnName());
            filter.setName(columnMetadata.getName());

            filter.setColumn(columnMetadata);
            filter.setValue(criteria.value);

            addFilter(filter);
            criteriaFilters.put(filter.getName().toLowerCase(), filter);
        }
    }

    /**
     * Turns comma separated values into the ||value||value|| format.
     */
    public static String toMultiValueFilter(String fieldValue)
    {
        // A value already containing || is returned unchanged, so formatting twice gives the same
        // result.
        if(TextUtil.contains(fieldValue, "||", false))
        {
            return fieldValue;
        }
        
        String [] values = TextUtil.split(fieldValue, ",");
        
        // A single value comes back bare, while "a,b" becomes "||a||b||".
        if(values.length == 1)
        {
            return values[0];
        }
        
        StringBuilder multiValueQuery = new StringBuilder();
        
        multiValueQuery.append("||");
        
        for (String value : values)
        {
            multiValueQuery.append(value).append("||");
        }
        
        return multiValueQuery.toString();
    }

    /**
     * other:filtername holds ;-separated name:operators pairs with ,-separated operator tokens, so
     * for name1:op1,op2;name2:op3 the result for op2 is name1. The first match wins, and no match
     * gives an empty string.
     */
    private String findFilterName(FilterOperator operator, ColumnMetadata column)
    {
        String[] filterNames = TextUtil.split(column.getAttribute("other:filtername"), ";");

        for (String filter : filterNames)
        {
            String[] filterPair = TextUtil.split(filter, ":");
            // Every pair must contain a colon, since the operator list is read from the second
            // part.
            String[] opTokens = TextUtil.split(filterPair[1], ",");

            for (String opToken : opTokens)
            {
                if (ConnectorHelper.parseOperator(opToken) == operator)
                {
                    return filterPair[0];
                }
            }
        }

        return "";
    }

    /**
     * Adds an EQUAL filter under the given key, with column metadata made from the key and value
     * rather than taken from the table.
     */
    protected void addEqualFilter(String key, String value)
    {
        filters.put(key, new FilterTuple(key, value, FilterOperator.EQUAL, new ColumnMetadata(
                key, value)));
    }
    
    public boolean getKeyCriteriaFound()
    {
    	return criteriaFound;
    }
    
    public boolean getInOperatorUsed()
    {
    	return inOperatorUsed;
    }
}
