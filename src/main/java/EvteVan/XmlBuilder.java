package EvteVan;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a JSON request body from values placed at paths. The path /json/contact/email is
 * {"contact":{"email":...}}; a step with [n] is element n of a JSON array, even when it is alone.
 */
public class XmlBuilder
{
    private final JSONObject root = new JSONObject();

    /**
     * Places a value at a path.
     *
     * @param path the path, such as /json/deal/fields[0]/fieldValue
     * @param value the value; null writes JSON null
     * @param type how the value is written
     */
    public void add(String path, String value, ValueType type)
    {
        String[] steps = TextUtil.split(path, "/");
        Object node = root;
        int first = steps.length > 0 && steps[0].isEmpty() ? 1 : 0;

        if (steps.length > first && steps[first].equals("json"))
        {
            first++;
        }

        for (int i = first; i < steps.length; i++)
        {
            boolean last = i == steps.length - 1;
            Object child = last ? toJson(value, type) : null;
            String step = steps[i];
            int open = step.indexOf('[');
            JSONObject parent = (JSONObject) node;

            if (open < 0)
            {
                node = last ? parent.put(step, child) : parent.has(step) ? parent.get(step) : put(parent, step,
                        new JSONObject());
            }
            else
            {
                String name = step.substring(0, open);
                int index = Integer.parseInt(step.substring(open + 1, step.indexOf(']')));
                JSONArray array = parent.has(name) ? parent.getJSONArray(name) : (JSONArray) put(parent, name,
                        new JSONArray());

                if (!last && !array.isNull(index))
                {
                    node = array.get(index);
                }
                else
                {
                    node = last ? child : new JSONObject();
                    array.put(index, node);
                }
            }
        }
    }

    private static Object put(JSONObject parent, String name, Object child)
    {
        parent.put(name, child);
        return child;
    }

    private static Object toJson(String value, ValueType type)
    {
        if (value == null)
        {
            return JSONObject.NULL;
        }

        if (type == ValueType.BOOLEAN)
        {
            return Boolean.valueOf(TextUtil.toBoolean(value, false));
        }

        BigDecimal number = type == ValueType.NUMBER ? TextUtil.toBigDecimal(value, null) : null;
        return number == null ? value : number;
    }

    /**
     * The JSON text of the body.
     */
    @Override
    public String toString()
    {
        return root.toString();
    }
}
