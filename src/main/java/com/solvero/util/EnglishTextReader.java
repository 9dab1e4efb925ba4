package com.solvero.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Scan a block of text and get either word or sentence breaks.
 * 
 * <p>What it needs to do:
 * <ul>
 * <li>Read text as input
 * <li>Return first-level tokens (period/whitespace/punctuation)
 * <li>Give certain words special treatment? Handle contractions.
 * <li>Provide "skip" feature
 * </ul>
 * 
 * <p>Essentially, have a finite state machine for parsing English.
 * 
 */
public class EnglishTextReader extends BufferedReader
{
    /**
     * States of the word scanner; readWord resets to SEARCHING on each call.
     */
    public static final int STATE_SEARCHING = 0;
    public static final int STATE_IN_WORD = 1;
    public static final int STATE_IN_CONTRACTION = 2;
    public static final int STATE_DONE = 3;
    
    private int state;
    
    public EnglishTextReader(Reader in)
    {
        super(in);
    }

    public EnglishTextReader(Reader in, int sz)
    {
        super(in, sz);
    }
    
    /**
     * Always returns an empty string and reads nothing.
     */
    public String readSentence() throws IOException
    {
        return "";
    }
    
    public String readWord() throws IOException
    {
        StringBuffer buf = new StringBuffer();
        String word = null;
        char c;
        int next;
        state = STATE_SEARCHING;
                
        while (state != STATE_DONE)
        {
            next = read();
            if (next == -1)
            {
                // a word running up to the end of the stream is still a word
                if (state == STATE_IN_WORD) word = buf.toString();
                state = STATE_DONE;
            }
            
            c = (char) next;
            // Anything that is not a letter is skipped while searching, digits and apostrophes
            // too.
            if ( (state == STATE_SEARCHING) && (Character.isLetter(c)) )
            {
                buf.append(c);
                state = STATE_IN_WORD;
            } else if ( (state == STATE_IN_WORD) && (Character.isLetter(c)) )
            {
                buf.append(c);
            } else if ( (state == STATE_IN_WORD) && (!Character.isLetter(c)) )
            {
                // The ending non-letter is consumed and lost to the next call.
                word = buf.toString();
                state = STATE_DONE;
            }
        }
            
        // Null when the stream ends before any letter is found.
        return word;
    }
}
