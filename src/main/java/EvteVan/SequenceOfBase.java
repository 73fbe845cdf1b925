package EvteVan;

import java.util.ArrayList;
import java.util.List;

/**
 * A SEQUENCE OF elements of one type.
 */
public abstract class SequenceOfBase extends EncodableElement
{
    /** The DER tag that wraps the elements. */
    protected int tag;

    /** The elements, in order. */
    protected List<EncodableElement> elements = new ArrayList<EncodableElement>();

    /**
     * Creates a new element of the sequence's type and adds it at the end.
     *
     * @return the new element
     */
    public EncodableElement addElement()
    {
        EncodableElement element = createElement();
        elements.add(element);
        return element;
    }

    /**
     * Creates an element of the sequence's type.
     */
    protected abstract EncodableElement createElement();
}
