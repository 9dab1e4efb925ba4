package com.solvero.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that ignores the input.  Useful for diverting an output stream somewhere
 * in a circumstance where you sorta expected there'd be output, but this circumstance you'd
 * like to ignore the output.
 */
public class NullOutputStream extends OutputStream
{

    /**
     * Every byte is dropped; bulk writes land here through OutputStream's defaults.
     */
    public void write(int b) throws IOException
    {
        // leave blank
    }

}
