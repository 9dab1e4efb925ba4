/*
 * Opens Tools > Preferences... in the running program and checks that its General and Network
 * pages enable their fields and save their values into NetGlance.prefs and the package's
 * preference node. open() and check() are helpers; check flips a check box on the event thread, so
 * calling it twice turns the box back.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 10: Tools > Preferences..., its General and Network pages. */
public class PrefsTest {

    static MainWindow mw;

    @BeforeClass
    public static void start() throws Exception {
        mw = Gui.start();
    }

    static JDialog open() {
        Gui.menu("Preferences...");
        return Gui.dialog("NetGlance Preferences");
    }

    static void check(JDialog d, String box) {
        JCheckBox b = Gui.find(d, JCheckBox.class, c -> c.getText().equals(box));
        Gui.edt(() -> {
            b.setSelected(!b.isSelected());
            return null;
        });
    }

    @Test
    public void generalSavesTheDefaultRefreshAndSetupAtLaunch() {
        JDialog d = open();
        Gui.edt(() -> {
            // A slider value of 0 is saved as a default refresh of 1.
            Gui.find(d, JSlider.class).setValue(0);
            mw.setVisible(false);
            return null;
        });
        // Flips the box, which starts out checked here, since showSetupAtLaunch reads false after
        // Save.
        check(d, "Show Setup window on launch");
        Gui.press(d, "Show Setup Now");
        assertTrue(mw.isShowing());
        // Save both stores the values and closes the dialog.
        Gui.press(d, "Save");
        assertFalse(d.isShowing());
        assertEquals(1, NetGlance.prefs.getDefaultRefresh());
        assertFalse(NetGlance.prefs.showSetupAtLaunch());
    }

    @Test
    public void networkEnablesItsFieldsAndSavesTheProxy() throws Exception {
        // Sets a known port first, to show that a port entry that is not a number leaves the saved
        // port unchanged.
        NetGlance.prefs.setProxyPort(3128);
        JDialog d = open();
        List<JTextField> f = Gui.all(Gui.find(d, NetworkPrefs.class), JTextField.class);  // host, port, user, password, domain
        assertFalse(f.get(0).isEnabled());
        check(d, "Use Proxy Server");
        assertTrue(f.get(0).isEnabled() && f.get(1).isEnabled());
        // The user field stays disabled until authentication is checked as well.
        assertFalse(f.get(2).isEnabled());
        check(d, "Use Proxy Authentication");
        assertTrue(f.get(2).isEnabled() && f.get(3).isEnabled() && f.get(4).isEnabled());
        // "abc" in the port field is not a number, which is the reason for the assertion on port
        // 3128 below.
        String[] values = {"proxy.example", "abc", "ann", "s3cret", "WORK"};
        Gui.edt(() -> {
            for (int i = 0; i < values.length; i++)
                f.get(i).setText(values[i]);
            return null;
        });
        Gui.press(d, "Save");

        PrefsHandler prefs = NetGlance.prefs;
        assertTrue(prefs.useProxy() && prefs.authenticateProxy());
        assertEquals("proxy.example", prefs.getProxyHost());
        assertEquals("the old port stays", 3128, prefs.getProxyPort());
        assertEquals("ann", prefs.getProxyUser());
        assertEquals("WORK", prefs.getProxyUserNTDomain());
        Preferences node = Preferences.userNodeForPackage(NetGlance.class);
        // The bytes stored under PROXY_PASS are not the plain password, yet a new PrefsHandler on
        // the same node reads "s3cret" back.
        assertNotEquals("s3cret", new String(node.getByteArray(PrefsHandler.PROXY_PASS, new byte[0])));
        assertEquals("s3cret", new PrefsHandler(node).getProxyPassword());
    }
}
