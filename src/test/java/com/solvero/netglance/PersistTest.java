/*
 * Seeds the program's preferences with three saved pictures before a launch, and checks what the
 * launch restores. One picture is in the current form, one uses the old keys under a hyphenated
 * node name, and one has no id. The first must come back running with its saved settings, the
 * second must be converted to the current node and keys, and the third must be dropped.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.util.prefs.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 16: saved pictures come back at the next start (PrefsHandler.loadPortList). */
public class PersistTest {

    static Gui.Pictures web;
    static Preferences ports;

    @BeforeClass
    public static void startWithSavedPictures() throws Exception {
        web = new Gui.Pictures();
        Preferences node = Gui.freshPrefs();
        node.putBoolean(PrefsHandler.ACCEPTED_LICENSE, true);
        ports = node.node(PrefsHandler.PORTS_NODE);

        Preferences saved = ports.node("port_5");
        saved.putInt(PrefsHandler.PORT_ID, 5);
        saved.put(PrefsHandler.PORT_LOCATION, web.url("/pic.png"));
        saved.putBoolean(PrefsHandler.PORT_ACTIVE, true);
        saved.putInt(PrefsHandler.PORT_REFRESH, 7);
        saved.putInt(PrefsHandler.PORT_ALPHA, 6);
        saved.putInt(PrefsHandler.PORT_SIZE_X, 60);
        saved.putInt(PrefsHandler.PORT_SIZE_Y, 40);
        saved.putInt(PrefsHandler.PORT_POS_X, 30);
        saved.putInt(PrefsHandler.PORT_POS_Y, 40);

        // port-9 uses only the OLD_ keys. The test expects it to be renamed port_9, with its
        // position rewritten under PORT_POS_X, so 300 reads back from the new node.
        Preferences old = ports.node("port-9");
        old.putInt(PrefsHandler.PORT_ID, 9);
        old.put(PrefsHandler.PORT_LOCATION, web.url("/pic.png"));
        old.putBoolean(PrefsHandler.PORT_ACTIVE, true);
        old.putInt(PrefsHandler.OLD_PORT_POS_X, 300);
        old.putInt(PrefsHandler.OLD_PORT_POS_Y, 310);
        old.putInt(PrefsHandler.OLD_PORT_SIZE_X, 90);
        old.putInt(PrefsHandler.OLD_PORT_SIZE_Y, 60);

        ports.node("port_3").put(PrefsHandler.PORT_LOCATION, web.url("/pic.png"));     // no id
        // Flushing writes the seeded nodes out before the program reads them at launch.
        node.flush();
        Gui.launch();
    }

    @Test
    public void savedPictureComesBackRunningAsItWas() {
        Port p = NetGlance.portlist.get(5);
        Gui.until("running", () -> p.getState() == Port.RUNNING);
        assertEquals(7, p.getRefresh());
        assertEquals(6, p.getAlpha());
        assertEquals(new Dimension(60, 40), Gui.window(p).getSize());
        assertEquals(new Point(30, 40), Gui.window(p).getLocation());
        assertEquals("running", Gui.status(p));
    }

    @Test
    public void oldFormatIsConvertedAndANodeWithoutIdIsDropped() throws Exception {
        Port p = NetGlance.portlist.get(9);
        assertEquals(new Point(300, 310), p.getPosition());
        assertEquals(new Dimension(90, 60), p.getSize());
        assertFalse(ports.nodeExists("port-9"));
        assertTrue(ports.nodeExists("port_9"));
        assertEquals(300, ports.node("port_9").getInt(PrefsHandler.PORT_POS_X, 0));
        assertFalse(ports.nodeExists("port_3"));
        // Only ids 5 and 9 remain, because the id-less port_3 adds no picture.
        assertEquals(2, NetGlance.portlist.size());
    }
}
