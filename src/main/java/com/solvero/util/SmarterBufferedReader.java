package com.solvero.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Extended to add a few smart features to BufferedReader.
 * 
 * <ul>
 * <li>Keep track of its own position.
 * </ul>
 * 
 * @see java.io.BufferedReader
 */
public class SmarterBufferedReader extends BufferedReader
{

    private long charsRead;
    
    public SmarterBufferedReader(Reader in)
    {
        super(in);
        charsRead = 0L;
    }

    /**
     * charsRead starts at its default zero here too.
     */
    public SmarterBufferedReader(Reader in, int sz)
    {
        super(in, sz);
    }

    public String readLine() throws IOException
    {
        String s = super.readLine();
        if (s != null)
            charsRead += (s.length() + 1);
        return s;
    }
    
    /** Get the total number of characters read so far. */
    public long getCharsRead()
    {
        return charsRead;
    }
}
