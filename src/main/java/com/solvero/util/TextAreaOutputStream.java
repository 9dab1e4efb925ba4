package com.solvero.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/*
 * OutputStream that appends everything written to it to a JTextArea,
 * optionally scrolling the enclosing JScrollPane to the bottom.
 */
public class TextAreaOutputStream extends OutputStream {

    // *********************************************************************************************
    // INSTANCE MEMBERS
    // *********************************************************************************************
    
    private JTextArea    textarea;
    /**
     * Null when built with the text area only; then no scrolling.
     */
    private JScrollPane scrollpane;
    
    // *********************************************************************************************
    // CONSTRUCTORS
    // *********************************************************************************************
    
    /**
     * Creates a new instance of TextAreaOutputStream which writes
     * to the specified instance of javax.swing.JTextArea control.
     *
     * @param textarea   A reference to the javax.swing.JTextArea
     *                   control to which the output must be redirected
     *                   to.
     */
    public TextAreaOutputStream( JTextArea textarea )
    {
        super();        
        this.textarea =  textarea;
        this.scrollpane = null;
    }
    
    public TextAreaOutputStream( JTextArea textarea, JScrollPane scrollpane )
    {
        this(textarea);
        this.scrollpane = scrollpane;
    }
    
    // *********************************************************************************************
    // INSTANCE METHODS
    // *********************************************************************************************
    
    /**
     * Writes the specified byte as a character to the
     * javax.swing.JTextArea.
     *
     * @param   b   The byte to be written as character to the
     *              JTextArea.
     */
    public void write( int b ) throws IOException
    {
        // append the data as characters to the JTextArea control
        textarea.append( new Character((char)b).toString() );
        if ( scrollpane != null )
            scrollpane.getVerticalScrollBar().setValue(scrollpane.getVerticalScrollBar().getMaximum());
    }

    /**
     * Writes the specified bytes to the javax.swing.JTextArea as text in the
     * platform's default charset, the one a PrintStream encodes with, so a
     * character of several bytes stays whole.
     */
    public void write( byte[] b, int off, int len ) throws IOException
    {
        textarea.append( new String(b, off, len) );
        if ( scrollpane != null )
            scrollpane.getVerticalScrollBar().setValue(scrollpane.getVerticalScrollBar().getMaximum());
    }
    
}
