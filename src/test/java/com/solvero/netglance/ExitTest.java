package com.solvero.netglance;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.util.Map;

import org.junit.Test;

/**
 * What ends in System.exit, run in a child JVM: licence No (job 2) and File > Exit
 * (job 15). This JVM touches the preferences only to start again after Exit.
 */
public class ExitTest {

    @Test
    public void licenceNoQuitsAndStoresTheRefusal() throws Exception {
        // Status 0 means the program exited by itself; ChildMain's 3 would mean it did not.
        assertEquals(0, Gui.child("licenceNo"));
        // Read from the file, because the child JVM wrote it.
        assertEquals("false", Gui.saved().get(PrefsHandler.ACCEPTED_LICENSE));
    }

    @Test
    public void exitStoresTheSetupWindowAndTheNextStartRestoresIt() throws Exception {
        assertEquals(0, Gui.child("exit"));
        Map<String, String> saved = Gui.saved();
        assertEquals("700", saved.get(PrefsHandler.MAINWIN_SIZE_X));
        assertEquals("320", saved.get(PrefsHandler.MAINWIN_SIZE_Y));
        assertEquals("70", saved.get(PrefsHandler.MAINWIN_POS_X));
        assertEquals("80", saved.get(PrefsHandler.MAINWIN_POS_Y));
        // A start in this JVM reads the stored preferences, so the window must come back exactly
        // where the child left it.
        assertEquals(new Rectangle(70, 80, 700, 320), Gui.launch().getBounds());
    }
}
