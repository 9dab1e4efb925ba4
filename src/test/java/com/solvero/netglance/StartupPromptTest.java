/*
 * Writes fresh preferences with the licence accepted, the setup window hidden at launch and one
 * active port on a URL that fails slowly, then launches the program. It expects the main window to
 * stay hidden and a prompt to offer it once the picture fails. After Yes the main window shows and
 * port 1 is in error.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.prefs.Preferences;

import org.junit.Test;

/** Job 17: with the setup window hidden at launch, a failing picture offers to show it (RetryThread). */
public class StartupPromptTest {

    @Test
    public void failingPictureAtLaunchOffersTheSetupWindow() throws Exception {
        Gui.Pictures web = new Gui.Pictures();
        Preferences node = Gui.freshPrefs();
        node.putBoolean(PrefsHandler.ACCEPTED_LICENSE, true);
        node.putBoolean(PrefsHandler.SHOW_SETUP, false);
        Preferences port = node.node(PrefsHandler.PORTS_NODE + "/port_1");
        port.putInt(PrefsHandler.PORT_ID, 1);
        port.put(PrefsHandler.PORT_LOCATION, web.url("/slow"));     // fails after 1.5 s
        port.putBoolean(PrefsHandler.PORT_ACTIVE, true);
        // Flushed before launch so the program reads these values when it starts.
        node.flush();

        MainWindow mw = Gui.launch();
        assertFalse(mw.isVisible());
        // Gui.dialog waits for the prompt, which appears only after /slow has failed.
        Gui.press(Gui.dialog("Show the setup window?"), "Yes");
        Gui.until("the setup window", mw::isShowing);
        assertTrue(Gui.status(NetGlance.portlist.get(1)).equals("error"));
    }
}
