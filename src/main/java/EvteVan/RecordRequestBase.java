package EvteVan;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The state that a record request is built from: the operation, the statement's values, the
 * request filters and the table's metadata.
 */
public abstract class RecordRequestBase
{
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");

    /** The operation of the request. */
    protected OperationType operation;
    /** The statement's values. */
    protected CriteriaSource criteriaSource;
    /** The table's script settings. */
    protected ResourceInput resource;
    /** The table's metadata. */
    protected TableMetadata tableMetadata;
    /** The request path, once it is built. */
    protected String requestPath;
    /** The request filters by filter name. */
    protected Hashtable filters = new Hashtable();
    /** The statement's values and the required criteria, by lowercase column name. */
    protected Hashtable criteriaFilters = new Hashtable();

    private final Hashtable fields = new Hashtable();

    /**
     * Creates the request state.
     *
     * @param context the operation and the statement's values
     * @param metadata the table's metadata
     */
    protected RecordRequestBase(OperationContext context, TableMetadata metadata)
    {
        this.operation = context.getOperation();
        this.criteriaSource = context.getCriteriaSource();
        this.tableMetadata = metadata;
        this.resource = metadata.getResource();
    }

    /**
     * Loads the statement's values.
     */
    protected abstract void loadCriteria() throws ConnectorException;

    /**
     * Takes one criterion of the statement.
     *
     * @param operator the comparison
     * @param left the column
     * @param right the value or values
     * @param allFilters whether all criteria are joined by AND
     * @return whether the criterion became a request filter
     */
    public abstract boolean addFilterCriteria(FilterOperator operator, CriteriaOperand left,
            CriteriaOperand right, boolean allFilters) throws ConnectorException;

    /**
     * Adds a value that the statement writes to a column.
     */
    protected void addFilter(FilterTuple filter)
    {
        fields.put(filter.getName().toLowerCase(), filter);
    }

    /**
     * The values that the statement writes, by lowercase column name.
     */
    protected Hashtable getFieldValues()
    {
        return fields;
    }

    /**
     * The request filters on key columns, by lowercase column name.
     */
    protected Hashtable getKeyFilters()
    {
        Hashtable keyFilters = new Hashtable();

        for (Object value : filters.values())
        {
            FilterTuple filter = (FilterTuple) value;

            if (filter.getColumn() != null && filter.getColumn().isKey())
            {
                keyFilters.put(filter.getColumn().getName().toLowerCase(), filter);
            }
        }

        return keyFilters;
    }

    /**
     * Builds a path and query from the path templates and the filters. The last template whose
     * {placeholders} all have a filter of that name is taken (the first when none has); without
     * templates the resource name is the path. Placeholders are filled from the filters, a filter
     * used in the path is left out of the query, and the values are URL encoded.
     *
     * @param filters the filters by name
     * @param paths the path templates, such as "deals/{dealId}/dealActivities"
     * @param fillPlaceholders passed as true by the callers
     * @param keepPathFilters passed as false by the callers
     * @param encodeValues passed as true by the callers
     * @return the path with its query, such as "contacts?email=a%40b.c"
     */
    protected String buildQuery(Hashtable filters, String[] paths, boolean fillPlaceholders,
            boolean keepPathFilters, boolean encodeValues)
    {
        Hashtable<String, String> names = new Hashtable<String, String>();

        for (Object name : filters.keySet())
        {
            names.put(((String) name).toLowerCase(), (String) name);
        }

        String path = paths.length == 0 ? resource.getProperty("other:resourceName") : paths[0];

        for (int i = 0; i < paths.length; i++)
        {
            Matcher matcher = PLACEHOLDER.matcher(paths[i]);
            boolean filled = true;

            while (matcher.find())
            {
                filled &= names.containsKey(matcher.group(1).toLowerCase());
            }

            path = filled ? paths[i] : path;
        }

        Hashtable query = new Hashtable(filters);
        Matcher matcher = PLACEHOLDER.matcher(path);
        StringBuffer built = new StringBuffer();

        while (matcher.find())
        {
            String name = names.get(matcher.group(1).toLowerCase());

            if (name != null)
            {
                matcher.appendReplacement(built, Matcher.quoteReplacement(encode(
                        ((FilterTuple) filters.get(name)).getValue())));
                query.remove(name);
            }
        }

        matcher.appendTail(built);
        StringBuilder result = new StringBuilder(built);
        String separator = "?";

        for (String name : TextUtil.getKeys(query))
        {
            result.append(separator).append(name).append('=')
                    .append(encode(((FilterTuple) query.get(name)).getValue()));
            separator = "&";
        }

        return result.toString();
    }

    private static String encode(String value)
    {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
