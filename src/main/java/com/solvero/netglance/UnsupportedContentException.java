package com.solvero.netglance;

import java.net.URL;

/**
 * Exception thrown if an attempt is made to open images that aren't supported yet.
 */
public class UnsupportedContentException extends Exception
{

    private URL url;
    
    /**
     * @param url the URL which proved to make the page unrenderable.
     */
    public UnsupportedContentException(URL url, String s)
    {
        // Message is the URL followed by the given text, split by one space.
        super(url + " " + s);
        this.url = url;
    }

    public URL getURL()
    {
        return url;
    }
}
