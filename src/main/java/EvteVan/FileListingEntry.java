package EvteVan;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The FileListingEntry class is a container for a file listing entry,
 * one line of a file listing.
 *
 */
class FileListingEntry {

    private String[] columnNames = null; // column names from listing
    private String listingLine = null;   // original directory listing line.

    private boolean directory = false;
    private long size = 0;               // file size in bytes.
    private String time = "";            // file time.
    private String name = "";            // file name.

    /**
     * The line given here supplies the column names used by parseListingLine; it is not itself
     * parsed as an entry.
     */
    FileListingEntry(String listingLine) {
        setListingLine(listingLine);
    }

    /**
     * Returns the listing line contained in this FileListingEntry.
     */
    public String getListingLine() {
        return this.listingLine;
    }

    /**
     * Set the Listing line for this FileListingEntry.
     *
     * @param listingLine line describing the the file.
     */
    public void setListingLine(String listingLine) {

        Vector columns = new Vector();
        // Splits on spaces and semicolons; runs of separators produce no empty tokens.
        StringTokenizer tokenizer = new StringTokenizer(listingLine, " ;");
        while (tokenizer.hasMoreTokens()) {
            columns.add(tokenizer.nextToken().trim());
        }
        this.columnNames = (String[])columns.toArray(new String[0]);
        this.listingLine = listingLine;
    }

    /**
     * Returns true if the file for this FileListingEntry is a directory.
     */
    public boolean isDirectory() {
        return this.directory;
    }

    /**
     * Returns the size of the file represented by this listing entry.
     */
    public long getSize() {
        return this.size;
    }

    /**
     * Returns the time from the file listing entry.
     */
    public String getTime() {
        return this.time;
    }

    /**
     * Returns the name of the file, directory or link for this
     * file listing entry.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Parses the file listing line using the column names taken
     * from the listing line given before.
     *
     * @param listingLine line to parse based on column names.
     */
    public void parseListingLine(String listingLine) {

        StringTokenizer tokenizer = new StringTokenizer(listingLine, " ;");
        // Tokens beyond the number of column names are ignored. Fields with no token keep their
        // previous values.
        for (int tokenCount = 0;
             tokenCount < this.columnNames.length && tokenizer.hasMoreTokens();
             tokenCount++) {
            String token = tokenizer.nextToken();
            String columnName = this.columnNames[tokenCount];
            if (columnName.equalsIgnoreCase("filename")) {
                this.name = token;
            } else if (columnName.equalsIgnoreCase("filetime")) {
                // Several filetime columns are joined with one space, so tokens "x" and "y" give
                // "x y".
                if (time.length() > 0) {
                    time += " ";
                }
                time += token;
            } else if (columnName.equalsIgnoreCase("filesize")) {
                // A non-numeric filesize token throws NumberFormatException.
                this.size = Long.parseLong(token);
            }
        }
    }
}
