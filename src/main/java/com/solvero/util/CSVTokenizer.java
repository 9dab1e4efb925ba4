package com.solvero.util;

import java.util.NoSuchElementException;

/**
 * Do the same thing as StringTokenizer but allow for the "CSV bug", that CSV fields may be wrapped in quotes.
 * This version does NOT support escape sequences!
 */
public class CSVTokenizer {
        
    /**
     * Whole line held in memory; pos moves forward only and is never reset.
     */
    private String source;
    private int pos;
    private int length;
    
    public CSVTokenizer(String line)
    {
        this.source = line;
        this.pos = 0;
        this.length = source.length();
    }
    
    /**
     * @see java.util.StringTokenizer#hasMoreTokens()
     */
    public boolean hasMoreTokens() {
        return (pos < length);
    }

    /**
     * @see java.util.StringTokenizer#nextToken()
     */
    public String nextToken()
    {
        if (!hasMoreTokens()) throw new NoSuchElementException();
        
        StringBuffer buf = new StringBuffer();
        boolean endFound = false;
        boolean fieldOpen = false;
        while ( (pos < length) && (!endFound) )
        {
            char c = source.charAt(pos);
            if (c == '"')
            {
                // Quotes are dropped and only toggle whether commas count as separators.
                fieldOpen = !fieldOpen;
            }
            else if ( (c == ',') && (!fieldOpen) )
            {
                endFound = true;
            }
            else
            {
                buf.append(c);
            }
            // The consumed comma is skipped too, so the next token starts after it.
            pos++;
        }
        // An empty field gives an empty string; a trailing comma gives no final empty token.
        return buf.toString();
    }
}
