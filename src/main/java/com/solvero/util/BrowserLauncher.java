package com.solvero.util;

import com.solvero.netglance.NetGlance;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web address in the user's default browser.
 */
public class BrowserLauncher
{
    /**
     * Uses java.awt.Desktop where it can browse, and the platform's own opener
     * otherwise. A failure is printed; it never stops the program.
     */
    public static void openURL(String url)
    {
        try
        {
            // Desktop is tried first; the platform commands below are used only where it cannot
            // browse.
            if (Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            {
                Desktop.getDesktop().browse(new URI(url));
            }
            else if (NetGlance.MAC_OS_X)
            {
                // Passing the address as its own array element keeps it one argument, so spaces or
                // shell characters in it are neither split nor interpreted.
                Runtime.getRuntime().exec(new String[] {"open", url});
            }
            else if (NetGlance.WINDOWS)
            {
                Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
            }
            else
            {
                Runtime.getRuntime().exec(new String[] {"xdg-open", url});
            }
        }
        catch (Exception e)
        {
            // Any failure ends here, including a malformed address rejected by new URI.
            System.out.println("openURL: " + e);
        }
    }
}
