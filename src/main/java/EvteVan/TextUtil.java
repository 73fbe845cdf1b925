package EvteVan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Text helpers that accept null.
 */
public class TextUtil
{
    /**
     * Compares two texts ignoring case; two nulls are equal.
     */
    public static boolean equalsIgnoreCase(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Whether the text is null or empty.
     */
    public static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }

    /**
     * Splits the text at each separator and trims the parts; null or "" gives an empty array.
     */
    public static String[] split(String text, String separator)
    {
        if (isEmpty(text))
        {
            return new String[0];
        }

        List<String> parts = new ArrayList<String>();

        for (String part : text.split(Pattern.quote(separator)))
        {
            parts.add(part.trim());
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Fills {0}, {1}, ... of the pattern with the arguments as text.
     */
    public static String format(String pattern, Object... args)
    {
        String text = pattern;

        for (int i = 0; args != null && i < args.length; i++)
        {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }

        return text;
    }

    /**
     * Reads "true" or "false" in any case; anything else gives the default.
     */
    public static boolean toBoolean(String text, boolean defaultValue)
    {
        if ("true".equalsIgnoreCase(text))
        {
            return true;
        }

        return "false".equalsIgnoreCase(text) ? false : defaultValue;
    }

    /**
     * Returns the keys of the table as text, sorted.
     */
    public static String[] getKeys(Hashtable table)
    {
        String[] keys = new String[table.size()];
        int i = 0;

        for (Object key : table.keySet())
        {
            keys[i++] = (String) key;
        }

        Arrays.sort(keys);
        return keys;
    }

    /**
     * Whether the text holds the part; false when either is null.
     */
    public static boolean contains(String text, String part, boolean ignoreCase)
    {
        if (text == null || part == null)
        {
            return false;
        }

        return ignoreCase ? text.toLowerCase().contains(part.toLowerCase()) : text.contains(part);
    }

    /**
     * Reads a decimal number; null or a text that is not a number gives the default.
     */
    public static BigDecimal toBigDecimal(String text, BigDecimal defaultValue)
    {
        try
        {
            return text == null ? defaultValue : new BigDecimal(text.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * Writes a decimal number without an exponent or trailing zeros, such as "2" or "2.5".
     */
    public static String formatDecimal(BigDecimal value)
    {
        return value.stripTrailingZeros().toPlainString();
    }
}
