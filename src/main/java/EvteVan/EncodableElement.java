package EvteVan;

/**
 * An element of a structure that encodes itself as DER.
 */
public abstract class EncodableElement
{
    /**
     * Appends this element's DER encoding to the encoder.
     *
     * @param enc the encoder
     * @throws EncodingException when the element cannot be encoded
     */
    public abstract void encode(DerEncoder enc) throws EncodingException;
}
