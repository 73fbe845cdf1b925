/*
 * Unit tests that call SoundexFunction, MaskFunction and AverageFunction directly, each with a
 * fresh EvaluationContext.
 */
package EvteVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FunctionsTest
{
    /**
     * Varargs let each test pass the SQL arguments inline, including a lone null cast to Object.
     */
    private static Object soundex(Object... args) throws Exception
    {
        return new SoundexFunction().evaluate(new EvaluationContext(), args);
    }

    private static Object mask(Object... args) throws Exception
    {
        return new MaskFunction().evaluate(new EvaluationContext(), args);
    }

    @Test
    void soundexCodesLettersAndPadsToFour() throws Exception
    {
        assertEquals("R163", soundex("Robert"));
        assertEquals("J250", soundex("JACKSON"));
        // The expected codes follow the American Soundex rules: in Pfister, f has the same code as
        // the first letter P and is dropped; in Ashcraft the h doesn't split s and c; in Tymczak
        // the a splits z and k, so 2 shows up twice.
        assertEquals("P236", soundex("Pfister"));
        assertEquals("A261", soundex("Ashcraft"));
        assertEquals("T522", soundex("Tymczak"));
        // A name with one coded letter is padded with zeros, and null or empty input gives four
        // zeros.
        assertEquals("A500", soundex("An"));
        assertEquals("0000", soundex((Object) null));
        assertEquals("0000", soundex(""));
        assertThrows(ConnectorException.class, () -> soundex("a", "b"));
    }

    @Test
    void maskKeepsStartAndEndVisible() throws Exception
    {
        // With start 2 and end 3, the first 2 and last 3 of the 9 characters stay visible and the
        // middle 4 are masked.
        assertEquals("12****789", mask("123456789", "*", 2, 3));
        assertEquals("*****", mask("12345", "*"));
        // When start plus end covers the whole length (3 + 2 = 5), nothing is masked.
        assertEquals("12345", mask("12345", "#", 3, 2));
        assertNull(mask(null, "*"));
        assertThrows(ConnectorException.class, () -> mask("12345"));
    }

    @Test
    void maskRefusesALongMaskAndNegativeIndexes()
    {
        assertEquals("The value for mask_character must be a single character",
                assertThrows(ConnectorException.class, () -> mask("12345", "**")).getMessage());
        assertEquals("You must provide a positive number for start index.",
                assertThrows(ConnectorException.class, () -> mask("12345", "*", -1)).getMessage());
        assertEquals("You must provide a positive number for end index.",
                assertThrows(ConnectorException.class, () -> mask("12345", "*", 0, -2)).getMessage());
    }

    @Test
    void averageCountsTextAsZeroAndRefusesNoValues() throws Exception
    {
        // The "x" counts as zero, so (2 + 0 + 4) / 3 = 2; an empty array divides by a count of
        // zero.
        assertEquals("2", new AverageFunction().average(new String[] { "2", "x", "4" }, new String[0]));
        assertEquals("2.5", new AverageFunction().average(new String[] { "2", "3" }, new String[0]));
        assertThrows(ArithmeticException.class, () -> new AverageFunction().average(new String[0], new String[0]));
    }
}
