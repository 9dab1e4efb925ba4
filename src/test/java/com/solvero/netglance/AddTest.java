/*
 * Tests adding pictures to the setup table with the Add button and by drag and drop, and what
 * closing the setup window does. One program and one loopback picture server serve the whole
 * class. Before each test every picture is removed and the setup window is shown again, because
 * the closing test can leave it hidden. Drops are built in the test and handed straight to
 * SetupPanel's drop handler.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3 and 4: the Add button and a dropped URL; closing the setup window (job 15). */
public class AddTest {

    static Gui.Pictures web;
    static MainWindow mw;

    @BeforeClass
    public static void start() throws Exception {
        web = new Gui.Pictures();
        mw = Gui.start();
    }

    @Before
    public void noPictures() {
        NetGlance.portlist.removeAll();
        Gui.edt(() -> {
            mw.setVisible(true);
            return null;
        });
    }

    /**
     * The caller must already have opened the URL prompt, because the dialog lookup waits for it
     * to show.
     */
    static void enter(String url) {
        JDialog input = Gui.dialog("Please enter a URL for a picture on the web:");
        Gui.type(input, url);
        Gui.press(input, "OK");
    }

    @Test
    public void addButtonAddsARowAndAPictureWindow() throws Exception {
        Gui.press(mw, "Add");
        enter(web.url("/pic.png"));
        Gui.until("one picture", () -> NetGlance.portlist.size() == 1);
        Port p = (Port) NetGlance.portlist.values().iterator().next();
        Gui.until("running", () -> "running".equals(Gui.status(p)));
        PortWindow w = Gui.window(p);
        // Both sizes are 120 by 80 because the server answers this path with a 120x80 PNG, so the
        // window takes the picture's own size.
        assertEquals(new Dimension(120, 80), w.getSize());
        assertEquals(new Dimension(120, 80), ((PicturePanel) w.getContentPane().getComponent(0)).getImageIconSize());
        // a running picture is saved
        assertEquals(web.url("/pic.png"), Gui.node(p).get(PrefsHandler.PORT_LOCATION, null));
    }

    @Test
    public void badEntriesGiveTheErrorAndAskAgainAndCancelAddsNothing() {
        Gui.press(mw, "Add");
        // An ftp address and an http address with no host are both refused. After OK on each error
        // the same prompt asks again, so the loop can enter the next one.
        for (String bad : new String[] {"ftp://" + web.host() + "/pic.png", "http://"}) {
            enter(bad);
            Gui.press(Gui.dialog("NetGlance: Invalid URL"), "OK");
        }
        Gui.press(Gui.dialog("Please enter a URL for a picture on the web:"), "Cancel");
        assertTrue(NetGlance.portlist.isEmpty());
        assertEquals(0, Gui.find(mw, SetupTable.class).getRowCount());
    }

    @Test
    public void droppedUrlBecomesAPictureAndOtherDropsAreRejected() throws Exception {
        SetupPanel panel = Gui.find(mw, SetupPanel.class);
        Drop url = new Drop(panel, new DataFlavor("application/x-java-url; class=java.net.URL"),
                new URL(web.url("/pic.png")));
        // drop is called on the event thread, where the drag system would call it, and the Drop
        // records in its flags what the handler answered.
        Gui.edt(() -> {
            panel.drop(url);
            return null;
        });
        assertTrue(url.accepted && url.success);
        Gui.until("the dropped picture running", () -> NetGlance.portlist.size() == 1
                && ((Port) NetGlance.portlist.values().iterator().next()).getState() == Port.RUNNING);

        // The panel does not take the same address as plain text, so it must reject the drop and
        // the list must stay at one picture.
        Drop text = new Drop(panel, DataFlavor.stringFlavor, web.url("/pic.png"));
        Gui.edt(() -> {
            panel.drop(text);
            return null;
        });
        assertTrue(text.rejected);
        assertFalse(text.success);
        assertEquals(1, NetGlance.portlist.size());
    }

    @Test
    public void closingTheSetupWindowAsksToQuitWithoutPicturesAndHidesWithThem() throws Exception {
        // The close goes through later rather than Gui.edt because the quit question is modal: edt
        // would wait on a task that does not return until that question is answered.
        Gui.later(() -> mw.dispatchEvent(new WindowEvent(mw, WindowEvent.WINDOW_CLOSING)));
        Gui.press(Gui.dialog("Since there are no active windows, would you like to quit?"), "No");
        assertTrue(mw.isShowing());

        // With one running picture, the same close hides the setup window without a question and
        // leaves the picture's window up.
        Port p = Gui.open(web, "/pic.png");
        Gui.later(() -> mw.dispatchEvent(new WindowEvent(mw, WindowEvent.WINDOW_CLOSING)));
        Gui.until("the setup window hidden", () -> !mw.isVisible());
        assertTrue(p.isVisible());
    }

    /** A drop of one flavour, as the drag and drop system hands it to SetupPanel. */
    static class Drop extends DropTargetDropEvent {
        final DataFlavor flavor;
        final Object data;
        /**
         * These flags take the place of the real drop context's answers, so the test can read what
         * the handler decided.
         */
        boolean accepted, rejected, success;

        Drop(Component target, DataFlavor flavor, Object data) {
            // The target must already have a DropTarget, because its context is taken from it
            // here; a component without one fails in this constructor.
            super(target.getDropTarget().getDropTargetContext(), new Point(), DnDConstants.ACTION_LINK,
                    DnDConstants.ACTION_LINK);
            this.flavor = flavor;
            this.data = data;
        }

        public DataFlavor[] getCurrentDataFlavors() {
            return new DataFlavor[] {flavor};
        }

        public boolean isDataFlavorSupported(DataFlavor f) {
            return flavor.equals(f);
        }

        public Transferable getTransferable() {
            return new Transferable() {
                public DataFlavor[] getTransferDataFlavors() {
                    return getCurrentDataFlavors();
                }

                public boolean isDataFlavorSupported(DataFlavor f) {
                    return flavor.equals(f);
                }

                // Returns the stored object for any flavour asked for; only the flavour given at
                // construction is ever offered.
                public Object getTransferData(DataFlavor f) {
                    return data;
                }
            };
        }

        public void acceptDrop(int action) {
            accepted = true;
        }

        public void rejectDrop() {
            rejected = true;
        }

        public void dropComplete(boolean ok) {
            success = ok;
        }
    }
}
