package EvteVan;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A table, view or procedure: its settings, its columns and its inputs, read from its script.
 */
public class TableMetadata
{
    /** A quoted attribute value; the scripts write operators such as &lt; in them unescaped. */
    private static final Pattern ATTRIBUTE_VALUE = Pattern.compile("=\\s*\"[^\"]*\"");

    private final ResourceInput resource;
    private final boolean procedure;
    private final List columns = new ArrayList();
    private final List inputs = new ArrayList();

    /**
     * Creates the metadata.
     *
     * @param resource the script's settings
     * @param procedure whether it is a procedure (an .RSB script)
     */
    public TableMetadata(ResourceInput resource, boolean procedure)
    {
        this.resource = resource;
        this.procedure = procedure;
    }

    /**
     * Reads a table or procedure script. The script is read as data, without namespaces.
     *
     * @param script the script's text
     * @param procedure whether it is a procedure
     * @return the metadata
     * @throws ConnectorException when the script is not well-formed
     */
    public static TableMetadata parse(String script, boolean procedure) throws ConnectorException
    {
        Element root;
        Matcher matcher = ATTRIBUTE_VALUE.matcher(script);
        StringBuffer escaped = new StringBuffer();

        while (matcher.find())
        {
            matcher.appendReplacement(escaped, Matcher.quoteReplacement(matcher.group().replace("<", "&lt;")));
        }

        matcher.appendTail(escaped);

        try
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(escaped.toString().getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
        }
        catch (Exception e)
        {
            throw ErrorFactory.create("", "The table script could not be read: {0}", e.getMessage());
        }

        Element info = (Element) root.getElementsByTagName("rsb:info").item(0);
        Hashtable<String, String> properties = attributes(info);
        TableMetadata metadata = new TableMetadata(new ResourceInput(info.getAttribute("title"),
                properties), procedure);

        for (Node node = info.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node instanceof Element)
            {
                Hashtable<String, String> attributes = attributes((Element) node);
                ColumnMetadata column = new ColumnMetadata(attributes.remove("name"), null);

                for (String attribute : attributes.keySet())
                {
                    column.setAttribute(attribute, attributes.get(attribute));
                }

                (node.getNodeName().equals("input") ? metadata.inputs : metadata.columns).add(column);
            }
        }

        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node.getNodeName().equals("rsb:script"))
            {
                metadata.resource.getMethods().add(((Element) node).getAttribute("method").toUpperCase());
            }
            else if (node.getNodeName().equals("rsb:set")
                    && ((Element) node).getAttribute("attr").equals("operationName"))
            {
                metadata.resource.getOperations().add(((Element) node).getAttribute("value"));
            }
            else if (node.getNodeName().equals("rsb:push") && ((Element) node).hasAttribute("op"))
            {
                metadata.resource.getOperations().add(((Element) node).getAttribute("op"));
            }
        }

        return metadata;
    }

    private static Hashtable<String, String> attributes(Element element)
    {
        Hashtable<String, String> attributes = new Hashtable<String, String>();
        NamedNodeMap map = element.getAttributes();

        for (int i = 0; i < map.getLength(); i++)
        {
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }

        return attributes;
    }

    /**
     * The table's title.
     */
    public String getName()
    {
        return resource.getResourceName();
    }

    /**
     * The script's settings.
     */
    public ResourceInput getResource()
    {
        return resource;
    }

    /**
     * Whether it is a procedure.
     */
    public boolean isProcedure()
    {
        return procedure;
    }

    /**
     * The columns, in the script's order.
     */
    public List getColumns()
    {
        return columns;
    }

    /**
     * The inputs, in the script's order.
     */
    public List getInputs()
    {
        return inputs;
    }

    /**
     * Finds a column, or else an input, by its name in any case; null when there is none.
     */
    public ColumnMetadata getColumn(String name)
    {
        for (List list : new List[] { columns, inputs })
        {
            for (Object column : list)
            {
                if (TextUtil.equalsIgnoreCase(((ColumnMetadata) column).getName(), name))
                {
                    return (ColumnMetadata) column;
                }
            }
        }

        return null;
    }
}
