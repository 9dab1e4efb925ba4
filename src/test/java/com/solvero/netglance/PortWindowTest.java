/*
 * Drives the right-click menu of a picture's PortWindow, the Edit Label dialog and the main
 * window's Bring All to Front, against a program started once by Gui.start and a local picture
 * server. Each test opens its own port with Gui.open and acts through Gui helpers that run on the
 * event thread. It then checks the Port's state, its window and its preference node. Menu items
 * are found by their visible text through a fresh PortWindowPopup, so renaming an item breaks
 * these tests.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.prefs.Preferences;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 7, 8 and 14: the picture window's menu, Edit Label... and Bring All to Front. */
public class PortWindowTest {

    /**
     * Shared by all tests and set once in start(), together with the main window below.
     */
    static Gui.Pictures web;
    static MainWindow mw;

    @BeforeClass
    public static void start() throws Exception {
        web = new Gui.Pictures();
        mw = Gui.start();
    }

    /** Chooses an item of the picture window's right-click menu. */
    static void choose(PortWindow w, String item) {
        // Builds a new popup for the window on each call and presses the item whose text matches.
        Gui.press(new PortWindowPopup(w), item);
    }

    @Test
    public void pauseAndResume() throws Exception {
        Port p = Gui.open(web, "/pic.png");
        p.setRefresh(0);    // a resumed loop refreshes at once
        choose(Gui.window(p), "Pause");
        assertTrue(p.isPaused());
        assertEquals("paused", Gui.status(p));
        choose(Gui.window(p), "Resume");
        assertFalse(p.isPaused());
        // The status turns to running only after the resumed loop has refreshed, so it is polled
        // rather than asserted at once.
        Gui.until("running", () -> "running".equals(Gui.status(p)));
    }

    @Test
    public void transparencyStaysWithinTwoToTen() throws Exception {
        Port p = Gui.open(web, "/pic.png");
        PortWindow w = Gui.window(p);
        // Transparency Off sets the top value 10, and Less Transparent at 10 stays at 10.
        choose(w, "Transparency Off");
        assertEquals(10, p.getAlpha());
        choose(w, "Less Transparent");
        assertEquals(10, p.getAlpha());
        choose(w, "More Transparent");
        assertEquals(9, p.getAlpha());
        // Ten steps down from 9 would reach -1, but the value stops at the floor of 2.
        for (int i = 0; i < 10; i++)
            choose(w, "More Transparent");
        assertEquals(2, p.getAlpha());
        // The alpha is also saved in the port's own preference node.
        assertEquals(2, Gui.node(p).getInt(PrefsHandler.PORT_ALPHA, 0));
        PortWindowPopup menu = new PortWindowPopup(w);
        // The popup is shown so that its items get their enabled state for alpha 2, which is then
        // read below.
        Gui.edt(() -> {
            menu.show(w, 5, 5);
            return null;
        });
        assertFalse(Gui.find(menu, JMenuItem.class, i -> i.getText().equals("More Transparent")).isEnabled());
        assertTrue(Gui.find(menu, JMenuItem.class, i -> i.getText().equals("Less Transparent")).isEnabled());
        Gui.edt(() -> {
            menu.setVisible(false);
            return null;
        });
        choose(w, "Less Transparent");
        // From the floor of 2, one step up gives 3.
        assertEquals(3, p.getAlpha());
    }

    @Test
    public void originalAndFullScreenSizesKeepTheAspectRatio() throws Exception {
        Port p = Gui.open(web, "/pic.png");
        PortWindow w = Gui.window(p);
        Gui.edt(() -> {
            // A 60 by 60 window at 200,200 has its centre at 230,230.
            w.setSize(new Dimension(60, 60));
            w.setLocation(new Point(200, 200));
            return null;
        });
        // the port records the window's geometry as the program saves it
        choose(w, "Original Size");
        assertEquals(new Dimension(120, 80), p.getSize());
        // A 120 by 80 picture centred on 230,230 starts at 230-60, 230-40, which is 170,190.
        assertEquals("about the same centre", new Point(170, 190), p.getPosition());

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Stretch takes the full screen size whatever the picture's ratio.
        choose(w, "Full Screen (stretch)");
        assertEquals(screen, p.getSize());
        assertEquals(new Point(0, 0), p.getPosition());
        choose(w, "Full Screen (scale)");
        Dimension fit = p.getSize();
        // Scale fits inside the screen at 120:80, so one side equals the screen and the other is
        // no larger.
        assertTrue(fit.width == screen.width && fit.height <= screen.height
                || fit.height == screen.height && fit.width <= screen.width);
        assertEquals(1.5, fit.getWidth() / fit.getHeight(), 0.01);
        choose(w, "Full Screen (fill)");
        Dimension fill = p.getSize();
        // Fill covers the screen at the same ratio, so one side equals the screen and the other
        // may run past it.
        assertTrue(fill.width >= screen.width && fill.height >= screen.height);
        assertTrue(fill.width == screen.width || fill.height == screen.height);
        assertEquals(1.5, fill.getWidth() / fill.getHeight(), 0.01);
    }

    @Test
    public void rightClickOnAFullScreenPictureOpensItsMenu() throws Exception {
        Port p = Gui.open(web, "/pic.png");
        PortWindow w = Gui.window(p);
        choose(w, "Full Screen (scale)");
        // Lets the resize finish before the click is sent.
        Gui.settle();
        PortWindowPopup menu = Gui.edt(() -> {
            // A right-button press at 40,40 inside the window, with popupTrigger set to true.
            w.dispatchEvent(new MouseEvent(w, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, 40, 40, 1, true, MouseEvent.BUTTON3));
            // The popup is found in the window's layered pane, so it is shown inside the window
            // itself.
            return Gui.find(w.getLayeredPane(), PortWindowPopup.class);
        });
        assertTrue("the menu shows inside the window", menu.isShowing());
        JMenuItem original = Gui.find(menu, JMenuItem.class, i -> i.getText().equals("Original Size"));
        Gui.edt(() -> {
            // A release alone is enough to choose the menu item.
            original.dispatchEvent(new MouseEvent(original, MouseEvent.MOUSE_RELEASED,
                    System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        assertEquals(new Dimension(120, 80), w.getSize());
        assertFalse(menu.isShowing());
    }

    @Test
    public void updateNowAndShowSetupWindow() throws Exception {
        Port p = Gui.open(web, "/pic.png");
        // hits counts the requests the server has received; Update Now must add exactly one.
        int hits = web.hits.get();
        choose(Gui.window(p), "Update Now");
        assertEquals(hits + 1, web.hits.get());
        Gui.edt(() -> {
            // Hiding the main window first lets the check prove that Show Setup Window made it
            // visible again.
            mw.setVisible(false);
            return null;
        });
        choose(Gui.window(p), "Show Setup Window");
        assertTrue(mw.isShowing());
    }

    @Test
    public void closeStopsThePictureAndDeleteRemovesItEverywhere() throws Exception {
        Port closed = Gui.open(web, "/pic.png");
        PortWindow w = Gui.window(closed);
        choose(w, "Close");
        // Close keeps the port but makes it inactive, disposes its window and saves active as
        // false in the port's node.
        assertFalse(closed.isActive());
        assertFalse(w.isDisplayable());
        assertFalse(Gui.node(closed).getBoolean(PrefsHandler.PORT_ACTIVE, true));

        Port deleted = Gui.open(web, "/pic.png");
        choose(Gui.window(deleted), "Delete");
        // Delete asks for confirmation; after Yes the port is gone from portlist, from the status
        // lookup and from the node ports/port_ID.
        Gui.press(Gui.dialog("Permanently delete this image"), "Yes");
        assertNull(NetGlance.portlist.get(deleted.getID()));
        assertNull(Gui.status(deleted));
        assertFalse(Preferences.userNodeForPackage(NetGlance.class).nodeExists("ports/port_" + deleted.getID()));
    }

    @Test
    public void editLabelChangesTheLabelLiveAndCancelRestoresIt() throws Exception {
        Port p = Gui.open(web, "/pic.png");
        PortWindow w = Gui.window(p);
        JLabel tag = Gui.find(w.getLayeredPane(), JLabel.class);
        String text = tag.getText();
        Font font = tag.getFont();
        Color color = tag.getForeground();

        choose(w, "Edit Label...");
        JDialog edit = Gui.dialog("Edit Label: " + p.getName());
        // OK stays disabled while the program is unregistered, so the dialog is left with Cancel
        // at the end.
        assertFalse("OK while unregistered", Gui.find(edit, javax.swing.JButton.class,
                b -> b.getText().equals("OK")).isEnabled());
        // Typing changes the label at once, before OK or Cancel is pressed.
        Gui.type(edit, "Rain radar");
        assertEquals("Rain radar", tag.getText());
        Gui.edt(() -> {
            Gui.find(edit, JColorChooser.class).setColor(Color.RED);
            return null;
        });
        assertEquals(Color.RED, tag.getForeground());
        // Matching the exact class skips subclasses of JToggleButton such as check boxes and radio
        // buttons.
        Gui.click(Gui.find(edit, JToggleButton.class, b -> b.getClass() == JToggleButton.class));  // top left
        assertEquals(SwingConstants.LEFT, tag.getHorizontalAlignment());
        assertEquals(SwingConstants.TOP, tag.getVerticalAlignment());

        // Picks a family that differs from the current one, so the change can be seen.
        String family = font.getFamily().equals(Font.MONOSPACED) ? Font.SERIF : Font.MONOSPACED;
        Gui.press(edit, "Font...");
        JDialog chooser = Gui.dialog("Select Font");
        Gui.edt(() -> {
            // The first list holds the families and the second the styles; a style's index is its
            // Font style value, so BOLD|ITALIC, which is 3, selects Bold Italic.
            JList<?>[] lists = Gui.all(chooser, JList.class).toArray(new JList<?>[0]);
            lists[0].setSelectedValue(family, true);
            lists[1].setSelectedIndex(Font.BOLD | Font.ITALIC);
            Gui.find(chooser, JSpinner.class).setValue(31);
            return null;
        });
        Gui.press(chooser, "OK");
        assertEquals(new Font(family, Font.BOLD | Font.ITALIC, 31), tag.getFont());

        Gui.press(edit, "Font...");
        JDialog again = Gui.dialog("Select Font");
        Gui.edt(() -> {
            Gui.find(again, JSpinner.class).setValue(9);
            return null;
        });
        // Cancel in the font chooser leaves the size at 31, not 9.
        Gui.press(again, "Cancel");
        assertEquals(31, tag.getFont().getSize());

        // Cancel undoes every live change: text, font, colour and alignment return to their
        // earlier values, and the new text never reaches the port.
        Gui.press(edit, "Cancel");
        assertFalse(edit.isShowing());
        assertEquals(text, tag.getText());
        assertEquals(font, tag.getFont());
        assertEquals(color, tag.getForeground());
        // CENTER is expected here, so the label started out centred.
        assertEquals(SwingConstants.CENTER, tag.getHorizontalAlignment());
        assertNotEquals("Rain radar", p.getLabelText());
    }

    @Test
    public void bringAllToFrontBringsBackAWindowOffTheScreen() throws Exception {
        Port p = Gui.open(web, "/pic.png");
        PortWindow w = Gui.window(p);
        // Places the window far off the screen.
        Gui.move(w, new Point(-3000, -3000));
        Gui.menu("Bring All to Front");
        // The move back happens later, so this polls until the window is on screen and the port
        // has recorded the same location.
        Gui.until("the window back on screen",
                () -> w.getX() >= 0 && w.getY() >= 0 && w.getLocation().equals(p.getPosition()));
    }
}
