/*
 * Checks that PicturePanel.setImageURL loads a picture from the local test server Gui.Pictures. It
 * follows a redirect, turns 404 and 407 replies into IOExceptions and turns a body that is not a
 * picture into UnsupportedContentException. Before each test NetGlance.prefs is rebuilt from fresh
 * preferences, so no proxy is set. The proxy test switches a proxy with credentials on and then
 * off, and reads what the server last received from its lastUri and lastProxyAuth fields.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;
import java.util.Base64;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 5: loading a picture (PicturePanel.setImageURL). */
public class PicturePanelTest {

    /**
     * Shared by every test in the class and started once in prefs().
     */
    static Gui.Pictures web;

    @BeforeClass
    public static void prefs() throws Exception {
        web = new Gui.Pictures();
    }

    @Before
    public void directConnection() throws Exception {
        // Runs before every test so the proxy settings made by the proxy test do not carry over
        // into the others.
        NetGlance.prefs = new PrefsHandler(Gui.freshPrefs());
    }

    @Test
    public void redirectIsFollowed() throws Exception {
        PicturePanel panel = new PicturePanel();
        panel.setImageURL(new URL(web.url("/redirect")));
        // The tests expect a loaded picture to measure 120 by 80, here after the server's redirect
        // has been followed.
        assertEquals(new Dimension(120, 80), panel.getImageIconSize());
    }

    @Test
    public void notFoundAndProxyAuthenticationRequiredAreIOExceptions() throws Exception {
        for (String path : new String[] {"/missing", "/auth"}) {
            try {
                new PicturePanel().setImageURL(new URL(web.url(path)));
                fail(path);
            } catch (IOException e) {
                // The message ends with the status code: "= 404" for /missing and "required: 407"
                // for /auth.
                assertTrue(e.getMessage(), e.getMessage().endsWith(path.equals("/auth") ? "required: 407" : "= 404"));
            }
        }
    }

    @Test(expected = UnsupportedContentException.class)
    public void aBodyThatIsNoPictureIsUnsupportedContent() throws Exception {
        new PicturePanel().setImageURL(new URL(web.url("/text")));
    }

    @Test
    public void proxyWithAuthenticationCarriesTheCredentialsUntilItIsTurnedOff() throws Exception {
        PrefsHandler prefs = NetGlance.prefs;
        prefs.setUseProxy(true);
        prefs.setProxyHost(web.host());
        prefs.setProxyPort(web.server.getAddress().getPort());
        prefs.setAuthenticateProxy(true);
        prefs.setProxyUser("ann");
        prefs.setProxyUserNTDomain("WORK");
        prefs.setProxyPassword("s3cret");

        PicturePanel panel = new PicturePanel();
        // The host pictures.example is never resolved, because the request goes to the proxy,
        // which is the test server itself; the server therefore records the full URL as the
        // request target.
        panel.setImageURL(new URL("http://pictures.example/auth"));
        assertEquals(new Dimension(120, 80), panel.getImageIconSize());
        assertEquals("http://pictures.example/auth", web.lastUri);
        // Basic scheme over user:password only; the NT domain WORK is not part of the header.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("ann:s3cret".getBytes()), web.lastProxyAuth);

        prefs.setUseProxy(false);
        panel.setImageURL(new URL(web.url("/pic.png")));
        // With the proxy off the request target is just the path, which shows the server was asked
        // directly.
        assertEquals("asked directly, not through the proxy", "/pic.png", web.lastUri);
    }
}
