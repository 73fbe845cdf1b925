/*
 * DER-encodes a sequence of ContentInfo elements: each is encoded into a scratch encoder, and the
 * result is wrapped under the tag and appended to the caller's encoder.
 */
package EvteVan;

/**
 *  Represents a list of ContentInfo objects in CMS.
 *  Handles encoding of such messages.
 *
 **/

class ContentInfosSequence extends SequenceOfBase
{

    public ContentInfosSequence() {
    	super();
        // 0x30 is the DER tag of a constructed SEQUENCE.
        tag = 0x30;
    }
    
    @Override
    public void encode(DerEncoder enc)
      throws EncodingException
    {
    	DerEncoder echild = new DerEncoder();

        for (int i = 0; i < elements.size(); i++) {
        	// A wrong element type throws before anything reaches enc, because children are
        	// encoded into the scratch encoder first.
        	if (!(elements.get(i) instanceof ContentInfo)) {
               throw new EncodingException(222, "Type validation error in ContentInfos.");
            }
            ContentInfo elem = (ContentInfo) elements.get(i);
            elem.encode(echild);
        }

        echild.wrap(tag);
		enc.append(echild.toByteArray());
    }
    
    @Override
    protected EncodableElement createElement() {
        return new ContentInfo();
    }
}
