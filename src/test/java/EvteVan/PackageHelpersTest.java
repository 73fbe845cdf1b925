/*
 * Package-level tests for helpers that sit apart from the driver: RsdSchemas lookups, DER encoding
 * of a ContentInfosSequence, DelegatingWrapper status forwarding, RangeInputStream ranges and
 * FileListingEntry line parsing. Each test builds its own objects; none shares state with another.
 */
package EvteVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class PackageHelpersTest
{
    @Test
    void rsdSchemasFindsScriptsByKeyInAnyCaseOfTheCatalog() throws Exception
    {
        // The catalog name is matched in any case, and script keys are then found in any case too.
        RsdSchemas schemas = RsdSchemas.forCatalog("activeCAMPAIGN");
        assertTrue(RsdSchemas.hasCatalog("ActiveCampaign"));
        assertTrue(schemas.hasSchema("contacttags.rsd"));
        assertEquals(schemas.getSchema("CONTACTTAGS.RSD"), RsdSchemas.getActiveCampaign().getSchema("ContactTags.RSD"));
        // Lookup needs the full key, extension included.
        assertNull(schemas.getSchema("ContactTags"));
        // The catalog is expected to list exactly 30 table keys, upper-cased.
        assertEquals(30, schemas.getTableNames().length);
        assertTrue(Arrays.asList(schemas.getTableNames()).contains("ACCOUNTSINTERNAL.RSD"));

        assertFalse(RsdSchemas.hasCatalog("Other"));
        // An unknown catalog gives an empty schema set instead of failing.
        assertEquals(0, RsdSchemas.forCatalog("Other").getTableNames().length);
        assertFalse(RsdSchemas.forCatalog("Other").hasSchema("CONTACTTAGS.RSD"));
    }

    @Test
    void contentInfosSequenceEncodesItsContentInfosAsDer() throws Exception
    {
        // addElement creates ContentInfo instances, so the casts hold; the second element gets a
        // content type and no content.
        ContentInfosSequence sequence = new ContentInfosSequence();
        ContentInfo data = (ContentInfo) sequence.addElement();
        data.setContentType("1.2.840.113549.1.7.1");
        data.setContent(new byte[] { 0x04, 0x02, 'h', 'i' });
        ((ContentInfo) sequence.addElement()).setContentType("1.2.840.113549.1.7.2");
        DerEncoder enc = new DerEncoder();

        sequence.encode(enc);

        // The expected bytes are compared as lowercase hex, with the outer sequence first and then
        // each element in the order it was added.
        assertEquals("3020" + "3011" + "06092a864886f70d010701" + "a004" + "04026869" + "300b"
                + "06092a864886f70d010702", HexFormat.of().formatHex(enc.toByteArray()));
    }

    @Test
    void contentInfosSequenceRefusesAForeignElementBeforeWriting()
    {
        ContentInfosSequence sequence = new ContentInfosSequence();
        ((ContentInfo) sequence.addElement()).setContentType("1.2.3");
        // The test reaches the protected list directly to add a nested sequence, which isn't a
        // ContentInfo.
        sequence.elements.add(new ContentInfosSequence());
        DerEncoder enc = new DerEncoder();

        EncodingException error = assertThrows(EncodingException.class, () -> sequence.encode(enc));

        // Besides error code 222, the encoder must hold no bytes, so the elements are checked
        // before anything is written.
        assertEquals(222, error.getCode());
        assertEquals(0, enc.toByteArray().length);
    }

    /**
     * A target that is both a WriteTarget and StatusAware, so an anonymous class can serve as an
     * aware delegate.
     */
    interface StatusTarget extends WriteTarget, StatusAware
    {
    }

    @Test
    void delegatingWrapperPassesStatusOnOnlyFromAStatusAwareDelegate() throws Exception
    {
        StatusTarget aware = new StatusTarget()
        {
            public boolean isReady()
            {
                return true;
            }

            public boolean isClosed()
            {
                return true;
            }
        };

        // Both status calls go through to the delegate, which answers true.
        DelegatingWrapper wrapper = new DelegatingWrapper(null, null, aware);
        assertTrue(wrapper.isReady());
        assertTrue(wrapper.isClosed());

        // A delegate that is only a WriteTarget yields false for both ready and closed.
        DelegatingWrapper plain = new DelegatingWrapper(null, null, new WriteTarget()
        {
        });
        assertFalse(plain.isReady());
        assertFalse(plain.isClosed());
    }

    @Test
    void rangeInputStreamReadsItsRangeOnly() throws IOException
    {
        byte[] digits = "0123456789".getBytes();

        // Start 2 and length 3 give "234"; length -1 reads on to the end of the stream.
        assertEquals("234", new String(new RangeInputStream(new ByteArrayInputStream(digits), 2, 3, true)
                .readAllBytes()));
        assertEquals("23456789", new String(new RangeInputStream(new ByteArrayInputStream(digits), 2, -1, true)
                .readAllBytes()));

        // A start past the ten bytes fails on the first read, not in the constructor.
        RangeInputStream shortSkip = new RangeInputStream(new ByteArrayInputStream(digits), 20, 3, true);
        assertThrows(IOException.class, shortSkip::read);
    }

    @Test
    void fileListingEntryParsesALineByTheColumnsOfTheFirst()
    {
        // The column layout comes from the header line: the two filetime columns are joined by a
        // space in getTime, and the column past filesize is ignored.
        FileListingEntry entry = new FileListingEntry("filename;filetime filetime  filesize");

        entry.parseListingLine("report.txt 2024-01-02 10:30 1234 extra");

        assertEquals("report.txt", entry.getName());
        assertEquals("2024-01-02 10:30", entry.getTime());
        assertEquals(1234, entry.getSize());
        assertFalse(entry.isDirectory());
        // The size column here holds non-numeric text, so parsing fails with
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> entry.parseListingLine("a b c size"));
    }
}
