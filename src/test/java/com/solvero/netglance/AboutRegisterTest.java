/*
 * Tests the About, View Documentation and Register items of the setup window's menu bar, against
 * one program started once for the class. Each test chooses a menu item, waits for the dialog it
 * opens, answers it through Gui's buttons, and checks what the program showed or stored.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 11, 12 and 13: About with Java Info, View Documentation, Register. */
public class AboutRegisterTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
    }

    @Test
    public void aboutShowsVersionAndNagAndJavaInfoListsTheSystemProperties() {
        Gui.menu("About NetGlance...");
        JDialog about = Gui.dialog("About NetGlance");
        String shown = Gui.texts(about);
        assertTrue(shown.contains("Version 2.0"));
        assertTrue(shown.contains(Registration.NAG));
        // Java Info opens on top of About, so the two Close presses go innermost first, and About
        // is still open for its own Close.
        Gui.press(about, "Java Info...");
        JDialog info = Gui.dialog("Java Information");
        assertTrue(Gui.find(info, JTextArea.class).getText()
                .contains("java.version=" + System.getProperty("java.version")));
        Gui.press(info, "Close");
        Gui.press(about, "Close");
        assertFalse(about.isShowing());
    }

    @Test
    public void viewDocumentationHandsTheAddressToTheBrowser() throws Exception {
        // the browser here is an xdg-open of the test's own, first on the PATH (see pom.xml)
        File bin = new File("target/test-bin");
        bin.mkdirs();
        File opener = new File(bin, "xdg-open"), opened = new File(bin, "opened.txt");
        // Deleting the record first stops a file left by an earlier run from satisfying the wait
        // below.
        opened.delete();
        // The script only writes its arguments to opened.txt, so the test can read back the
        // address it was handed.
        Files.writeString(opener.toPath(), "#!/bin/sh\necho \"$@\" > \"" + opened.getAbsolutePath() + "\"\n");
        opener.setExecutable(true);
        Gui.menu("View Documentation...");
        // The opener runs as its own process, so the test polls until the file fills rather than
        // reading it at once.
        Gui.until("the browser", () -> opened.length() > 0);
        // trim drops the newline that echo puts after the address.
        assertEquals(NetGlance.HELP_FILE, Files.readString(opened.toPath()).trim());
    }

    @Test
    public void registerStoresNameAndKeyButAWrongOrMalformedKeyIsNotValid() {
        // Both keys go through the same steps, and each must be refused even though its name and
        // key are still saved.
        for (String key : new String[] {"X1234-5678-9ABC-DEF0-1234", "J12"}) {
            Gui.menu("Register...");
            RegisterDialog dialog = Gui.showing(RegisterDialog.class, d -> true);
            List<JTextField> fields = Gui.all(dialog, JTextField.class);   // name, key
            Gui.edt(() -> {
                fields.get(0).setText("Jane Doe");
                fields.get(1).setText(key);
                return null;
            });
            Gui.click(Gui.all(dialog, AbstractButton.class).get(0));      // the register button
            // A refused key brings up an error box, which is answered with OK before the stored
            // values are checked.
            Gui.press(Gui.optionPane(JOptionPane.ERROR_MESSAGE), "OK");
            assertEquals("Jane Doe", NetGlance.prefs.getUserName());
            assertEquals(key, NetGlance.prefs.getRegKey());
            assertFalse(Registration.isValid());
            assertNotNull("Register stays in the Help menu", Gui.menuItem("Register..."));
        }
    }
}
