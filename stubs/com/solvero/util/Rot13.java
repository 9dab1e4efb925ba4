package com.solvero.util;

/**
 * STAND-IN for NetGlance's own string decoder, which is not part of these sources.
 * The strings it would decode are hidden on purpose and stay hidden: rot13 hands
 * its text back unchanged. The registration key still round-trips through
 * PrefsHandler, and the registration check is left as it is.
 */
public class Rot13
{
    /** Returns the text unchanged (stand-in; see above). */
    public static String rot13(String text)
    {
        return text;
    }
}
