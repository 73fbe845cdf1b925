package EvteVan;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A connection's settings, its cached metadata and the catalog of table scripts; it sends the
 * requests to the API.
 */
public class ConnectorEnvironment implements RequestEnvironment
{
    private final Hashtable<String, String> settings = new Hashtable<String, String>();
    private final Hashtable<String, TableMetadata> metadataCache = new Hashtable<String, TableMetadata>();
    private final HttpClient client = HttpClient.newHttpClient();
    private final RsdSchemas catalog;
    private Map<String, String> views;
    private Map<String, String> scripts;

    /**
     * Creates the environment.
     *
     * @param settings the connection settings, such as URL and APIKey, by name in any case
     * @throws ProviderException when the catalog cannot be had
     */
    public ConnectorEnvironment(Map<String, String> settings) throws ProviderException
    {
        for (Map.Entry<String, String> setting : settings.entrySet())
        {
            this.settings.put(setting.getKey().toLowerCase(), setting.getValue());
        }

        this.catalog = RsdSchemas.getActiveCampaign();
    }

    @Override
    public String getSetting(String name)
    {
        return settings.get(name.toLowerCase());
    }

    /**
     * The catalog of table and procedure scripts.
     */
    public RsdSchemas getCatalog()
    {
        return catalog;
    }

    /**
     * The key of each script of the catalog, such as "CONTACTSINTERNAL.RSD", by its title in any
     * case. The scripts are read for it once per connection.
     *
     * @throws ConnectorException when a script is not well-formed
     */
    public Map<String, String> getScripts() throws ConnectorException
    {
        if (scripts == null)
        {
            Map<String, String> titles = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

            for (String key : catalog.getTableNames())
            {
                titles.putIfAbsent(TableMetadata.parse(catalog.getSchema(key), key.endsWith(".RSB")).getName(), key);
            }

            scripts = titles;
        }

        return scripts;
    }

    /**
     * The cached metadata of tables and views, by lowercase name.
     */
    public Hashtable<String, TableMetadata> getMetadataCache()
    {
        return metadataCache;
    }

    /**
     * The cached list views, list name to list id; null until they are read.
     */
    public Map<String, String> getViews()
    {
        return views;
    }

    /**
     * Caches the list views; null empties the cache.
     */
    public void setViews(Map<String, String> views)
    {
        this.views = views;
    }

    /**
     * Sends a request to the API with the Api-Token header and reads its JSON answer.
     *
     * @param method GET, POST, PUT or DELETE
     * @param url the full address
     * @param body the JSON body, or null
     * @return the answer; an empty object when it has no body
     * @throws ConnectorException when the API cannot be reached or answers with an error
     */
    public JSONObject request(String method, String url, String body) throws ConnectorException
    {
        HttpResponse<String> response;

        try
        {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                    .header("Accept", "application/json")
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofString(body));

            if (!TextUtil.isEmpty(getSetting("APIKey")))
            {
                request.header("Api-Token", getSetting("APIKey"));
            }

            if (body != null)
            {
                request.header("Content-Type", "application/json");
            }

            response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        }
        catch (Exception e)
        {
            throw ErrorFactory.create("08001", "Could not reach the API at {0}: {1}", url, e.toString());
        }

        if (response.statusCode() >= 400)
        {
            throw ErrorFactory.create("", "The API answered {0} {1} with HTTP {2}: {3}", method, url,
                    response.statusCode(), response.body());
        }

        try
        {
            return TextUtil.isEmpty(response.body().trim()) ? new JSONObject() : new JSONObject(response.body());
        }
        catch (JSONException e)
        {
            throw ErrorFactory.create("", "The API answered {0} {1} with a body that is not JSON.", method, url);
        }
    }
}
