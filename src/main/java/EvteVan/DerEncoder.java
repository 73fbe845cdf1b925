package EvteVan;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER bytes.
 */
public class DerEncoder
{
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * Appends bytes as they are.
     */
    public void append(byte[] bytes)
    {
        buffer.write(bytes, 0, bytes.length);
    }

    /**
     * Wraps all that was appended in the tag and its DER length.
     *
     * @param tag the tag byte, such as 0x30 for a SEQUENCE
     */
    public void wrap(int tag)
    {
        byte[] content = buffer.toByteArray();
        buffer = new ByteArrayOutputStream();
        buffer.write(tag);

        int length = content.length;

        if (length < 0x80)
        {
            buffer.write(length);
        }
        else
        {
            int size = 0;

            for (int rest = length; rest > 0; rest >>= 8)
            {
                size++;
            }

            buffer.write(0x80 | size);

            for (int i = size - 1; i >= 0; i--)
            {
                buffer.write(length >> (8 * i));
            }
        }

        append(content);
    }

    /**
     * The bytes collected so far.
     */
    public byte[] toByteArray()
    {
        return buffer.toByteArray();
    }
}
