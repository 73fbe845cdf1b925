package EvteVan;

import java.util.ArrayList;
import java.util.List;

/**
 * The column values that a write statement gives, in the order written.
 */
public class CriteriaSource
{
    private final List<CriteriaEntry> entries = new ArrayList<CriteriaEntry>();

    /**
     * The entries, in order.
     */
    public List<CriteriaEntry> getEntries()
    {
        return entries;
    }
}
