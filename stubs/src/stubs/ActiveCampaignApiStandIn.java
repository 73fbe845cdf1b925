package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ActiveCampaign REST API version 3, which cannot be reached here: a small HTTP
 * server on 127.0.0.1 that keeps its collections in memory, seeded from a JSON file. It answers
 * GET, POST, PUT and DELETE on /api/3/collection[/id[/child]], and 403 to a request without the
 * right Api-Token header.
 */
public class ActiveCampaignApiStandIn
{
    /** The custom field values that a write of a main resource carries: the array, its store,
     *  and the store's owner, field and value keys. */
    private static final String[][] FIELD_VALUES = {
            { "contacts", "fieldValues", "fieldValues", "contact", "field", "value" },
            { "accounts", "fields", "accountCustomFieldData", "accountId", "customFieldId", "fieldValue" },
            { "deals", "fields", "dealCustomFieldData", "dealId", "customFieldId", "fieldValue" } };

    /** The field of a child record that names its parent, by parent collection. */
    private static final Map<String, String> OWNERS = Map.of("contacts", "contact", "deals", "d_id");

    /** The record field that a filter is applied on, where the two names differ. */
    private static final Map<String, String> FILTERS = Map.of("customerAccountId", "accountId", "d_groupid", "group",
            "data_id", "dataid", "data_type", "datatype", "val", "value", "d_tasktypeid", "dealTasktype",
            "outcome_id", "outcomeId", "userid", "user", "fieldid", "field");

    /** The record field of a date that filters[X_before] and filters[X_after] compare. */
    private static final Map<String, String> DATES = Map.of("created", "cdate", "updated", "udate", "due", "duedate");

    private final Map<String, JSONArray> data = new HashMap<String, JSONArray>();
    private final String apiKey;
    private final HttpServer server;
    private int nextId = 1000;

    private ActiveCampaignApiStandIn(int port, String apiKey, Path seed) throws IOException
    {
        this.apiKey = apiKey;
        JSONObject collections = new JSONObject(Files.readString(seed));

        for (String name : collections.keySet())
        {
            data.put(name, collections.getJSONArray(name));
        }

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/3/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in.
     *
     * @param port the port; 0 takes a free one
     * @param apiKey the API key that requests must carry
     * @param seed the JSON file of collections to start with
     * @return the running stand-in
     */
    public static ActiveCampaignApiStandIn start(int port, String apiKey, Path seed) throws IOException
    {
        return new ActiveCampaignApiStandIn(port, apiKey, seed);
    }

    /**
     * The port it listens on.
     */
    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /**
     * Stops the stand-in.
     */
    public void stop()
    {
        server.stop(0);
    }

    /**
     * Starts the stand-in: java stubs.ActiveCampaignApiStandIn port apiKey [seed.json].
     */
    public static void main(String[] args) throws IOException
    {
        ActiveCampaignApiStandIn standIn = start(Integer.parseInt(args[0]), args[1],
                Paths.get(args.length > 2 ? args[2] : "stubs/seed.json"));
        System.out.println("ActiveCampaign API stand-in on http://127.0.0.1:" + standIn.getPort());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        String[] path = exchange.getRequestURI().getPath().substring("/api/3/".length()).split("/");
        String method = exchange.getRequestMethod();
        JSONArray records = data.computeIfAbsent(path[0], name -> new JSONArray());
        String singular = singular(path[0]);
        JSONObject record = path.length > 1 ? find(records, "id", path[1]) : null;
        int status = 200;
        JSONObject answer = new JSONObject();

        if (!apiKey.equals(exchange.getRequestHeaders().getFirst("Api-Token")))
        {
            status = 403;
            answer.put("message", "Forbidden");
        }
        else if (path.length > 1 && record == null)
        {
            status = 404;
            answer.put("message", "No Result found for " + singular + " with id " + path[1]);
        }
        else if (method.equals("GET") && path.length > 2)
        {
            answer.put(path[2], select(data.getOrDefault(path[2], new JSONArray()), Map.of(
                    OWNERS.getOrDefault(path[0], singular), List.of(path[1]))));
        }
        else if (method.equals("GET"))
        {
            answer = record != null ? new JSONObject().put(singular, record)
                    : new JSONObject().put(path[0], select(records, query(exchange)));
        }
        else if (method.equals("DELETE"))
        {
            records.remove(indexOf(records, record));
        }
        else
        {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            JSONObject values = body.optJSONObject(singular, body);

            if (record == null)
            {
                record = new JSONObject().put("id", String.valueOf(nextId++));
                records.put(record);
                status = 201;
            }

            for (String key : values.keySet())
            {
                if (!key.equals("id"))
                {
                    record.put(key, values.get(key));
                }
            }

            storeFieldValues(path[0], record);
            answer.put(singular, record);
        }

        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);

        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /** Moves the custom field values that a record carries into their own collection. */
    private void storeFieldValues(String collection, JSONObject record)
    {
        for (String[] meta : FIELD_VALUES)
        {
            JSONArray values = meta[0].equals(collection) ? (JSONArray) record.remove(meta[1]) : null;

            for (int i = 0; values != null && i < values.length(); i++)
            {
                JSONObject value = values.getJSONObject(i);
                JSONArray store = data.computeIfAbsent(meta[2], name -> new JSONArray());
                JSONObject stored = null;

                for (int j = 0; j < store.length(); j++)
                {
                    JSONObject candidate = store.getJSONObject(j);

                    if (text(candidate, meta[3]).equals(record.getString("id"))
                            && text(candidate, meta[4]).equals(text(value, meta[4])))
                    {
                        stored = candidate;
                    }
                }

                if (stored == null)
                {
                    stored = new JSONObject().put("id", String.valueOf(nextId++)).put(meta[3], record.getString("id"))
                            .put(meta[4], text(value, meta[4]));
                    store.put(stored);
                }

                stored.put(meta[5], value.opt(meta[5]));
            }
        }
    }

    /** The query parameters by name, with filters[name] read as name, or as the record field that
     *  the filter applies to where the two differ. */
    private static Map<String, List<String>> query(HttpExchange exchange)
    {
        Map<String, List<String>> query = new HashMap<String, List<String>>();
        String raw = exchange.getRequestURI().getRawQuery();

        for (String pair : raw == null ? new String[0] : raw.split("&"))
        {
            String[] parts = pair.split("=", 2);
            String name = URLDecoder.decode(parts[0], StandardCharsets.UTF_8).replaceAll("^filters\\[(.*)\\]$", "$1")
                    .replace("ids[]", "id");
            query.computeIfAbsent(FILTERS.getOrDefault(name, name), key -> new ArrayList<String>())
                    .add(parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }

        return query;
    }

    /** The records that meet the query: id, listid, search, dates before or after, and fields the
     *  records have. */
    private JSONArray select(JSONArray records, Map<String, List<String>> query)
    {
        JSONArray selected = new JSONArray();

        for (int i = 0; i < records.length(); i++)
        {
            JSONObject record = records.getJSONObject(i);
            boolean matches = true;

            for (Map.Entry<String, List<String>> entry : query.entrySet())
            {
                String name = entry.getKey();
                String[] date = name.split("_(?=(before|after)$)");

                if (name.equals("listid"))
                {
                    matches &= entry.getValue().stream().anyMatch(list -> select(data.getOrDefault("contactLists",
                            new JSONArray()), Map.of("contact", List.of(text(record, "id")), "list", List.of(list)))
                            .length() > 0);
                }
                else if (name.equals("search"))
                {
                    matches &= entry.getValue().stream().anyMatch(part -> text(record, "name").toLowerCase()
                            .contains(part.toLowerCase()));
                }
                else if (date.length == 2 && DATES.containsKey(date[0]))
                {
                    String value = text(record, DATES.get(date[0]));
                    int order = value.compareTo(entry.getValue().get(0));
                    matches &= !value.isEmpty() && (date[1].equals("before") ? order < 0 : order > 0);
                }
                else if (record.has(name))
                {
                    matches &= entry.getValue().stream().anyMatch(value -> text(record, name).equalsIgnoreCase(value));
                }
            }

            if (matches)
            {
                selected.put(record);
            }
        }

        return selected;
    }

    private static String text(JSONObject record, String name)
    {
        return record.isNull(name) ? "" : record.get(name).toString();
    }

    private static JSONObject find(JSONArray records, String name, String value)
    {
        for (int i = 0; i < records.length(); i++)
        {
            if (text(records.getJSONObject(i), name).equals(value))
            {
                return records.getJSONObject(i);
            }
        }

        return null;
    }

    private static int indexOf(JSONArray records, JSONObject record)
    {
        for (int i = 0; i < records.length(); i++)
        {
            if (records.get(i) == record)
            {
                return i;
            }
        }

        return -1;
    }

    /** The singular name of a collection: contacts gives contact, dealCustomFieldData gives
     *  dealCustomFieldDatum, addresses gives address. */
    private static String singular(String collection)
    {
        if (collection.endsWith("Data") || collection.endsWith("Meta"))
        {
            return collection.substring(0, collection.length() - 1) + "um";
        }

        if (collection.endsWith("ies"))
        {
            return collection.substring(0, collection.length() - 3) + "y";
        }

        if (collection.endsWith("sses"))
        {
            return collection.substring(0, collection.length() - 2);
        }

        return collection.endsWith("s") ? collection.substring(0, collection.length() - 1) : collection;
    }
}
