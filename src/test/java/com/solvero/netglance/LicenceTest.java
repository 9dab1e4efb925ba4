/*
 * Checks the first start on empty preferences: the setup window and its menus, the licence dialog
 * that must be answered Yes or No, the three example pictures added on Yes, and the licence shown
 * again from the menu. The tests run in name order on a single launch, so each one relies on what
 * the one before left. The licence dialog stays open until c presses Yes.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.MenuBar;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 and 2: the first start and the licence (its No is in ExitTest). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LicenceTest {

    static Gui.Pictures web;
    static MainWindow mw;

    @BeforeClass
    public static void startOnFreshPreferences() throws Exception {
        web = new Gui.Pictures();
        Preferences node = Gui.freshPrefs();
        // the example pictures' hosts are reached only through this loopback proxy
        web.proxy(node);
        mw = Gui.launch();
    }

    @Test
    public void a_startBuildsTheSetupWindowAndOpensTheLicence() {
        assertEquals("NetGlance 2.0", mw.getTitle());
        assertTrue(mw.isShowing());
        MenuBar bar = mw.getMenuBar();
        assertEquals("File", bar.getMenu(0).getLabel());
        assertEquals("Tools", bar.getMenu(1).getLabel());
        assertEquals("Help", bar.getMenu(2).getLabel());
        JDialog licence = Gui.dialog("NetGlance License Agreement");
        assertTrue(Gui.texts(licence).contains("NetGlance 2.0 License Agreement"));
    }

    @Test
    public void b_closingTheLicenceWindowKeepsItOpen() {
        JDialog licence = Gui.dialog("NetGlance License Agreement");
        // A close event on the licence window brings up a message box instead of closing it, and
        // OK on that box returns to the licence, which is still showing.
        Gui.later(() -> licence.dispatchEvent(new WindowEvent(licence, WindowEvent.WINDOW_CLOSING)));
        Gui.press(Gui.dialog("You must select Yes or No."), "OK");
        assertTrue(licence.isShowing());
    }

    @Test
    public void c_yesStoresAcceptanceAndAddsTheThreeExamples() {
        Gui.press(Gui.dialog("NetGlance License Agreement"), "Yes");
        // The wait checks both the count and each picture's state, because a picture can be listed
        // before it is running.
        Gui.until("three running examples", () -> NetGlance.portlist.size() == 3
                && NetGlance.portlist.values().stream().allMatch(p -> ((Port) p).getState() == Port.RUNNING));
        assertTrue(NetGlance.prefs.getLicenseAccepted());
        Set<String> shown = new HashSet<String>();
        for (Object p : NetGlance.portlist.values()) {
            shown.add(((Port) p).getLocation().toString());
            assertEquals("running", Gui.status((Port) p));
        }
        assertEquals(Set.of(NetGlance.DEMO1, NetGlance.DEMO2, NetGlance.DEMO3), shown);
        // A request sent through a proxy carries the whole address, starting with its scheme,
        // rather than only the path. This shows the examples were fetched through the loopback
        // server acting as proxy.
        assertTrue("fetched through the proxy", web.lastUri.startsWith("http://"));
    }

    @Test
    public void d_viewLicenseAgreementShowsItAgain() {
        Gui.menu("View License Agreement...");
        Gui.press(Gui.dialog("NetGlance License Agreement"), "Yes");
        assertTrue(NetGlance.prefs.getLicenseAccepted());
        // Accepting the licence a second time must not add the examples again.
        assertEquals("no second set of examples", 3, NetGlance.portlist.size());
    }
}
