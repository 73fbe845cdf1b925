package EvteVan;

/**
 * A CMS ContentInfo: SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY }.
 */
public class ContentInfo extends EncodableElement
{
    private String contentType;
    private byte[] content;

    /**
     * Sets the content type, an OID in dotted form such as "1.2.840.113549.1.7.1".
     */
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    /**
     * Sets the content: its DER encoding, or null for none.
     */
    public void setContent(byte[] content)
    {
        this.content = content;
    }

    @Override
    public void encode(DerEncoder enc) throws EncodingException
    {
        DerEncoder oid = new DerEncoder();
        String[] arcs = TextUtil.split(contentType, ".");

        if (arcs.length < 2)
        {
            throw new EncodingException(223, "Invalid content type OID: " + contentType);
        }

        try
        {
            appendArc(oid, Long.parseLong(arcs[0]) * 40 + Long.parseLong(arcs[1]));

            for (int i = 2; i < arcs.length; i++)
            {
                appendArc(oid, Long.parseLong(arcs[i]));
            }
        }
        catch (NumberFormatException e)
        {
            throw new EncodingException(223, "Invalid content type OID: " + contentType);
        }

        oid.wrap(0x06);
        DerEncoder info = new DerEncoder();
        info.append(oid.toByteArray());

        if (content != null)
        {
            DerEncoder explicit = new DerEncoder();
            explicit.append(content);
            explicit.wrap(0xA0);
            info.append(explicit.toByteArray());
        }

        info.wrap(0x30);
        enc.append(info.toByteArray());
    }

    /** Appends one OID arc in base 128, high bit set on all but its last byte. */
    private static void appendArc(DerEncoder enc, long arc)
    {
        int size = 1;

        while ((arc >> (7 * size)) != 0)
        {
            size++;
        }

        byte[] bytes = new byte[size];

        for (int i = 0; i < size; i++)
        {
            bytes[i] = (byte) (((arc >> (7 * (size - 1 - i))) & 0x7F) | (i < size - 1 ? 0x80 : 0));
        }

        enc.append(bytes);
    }
}
