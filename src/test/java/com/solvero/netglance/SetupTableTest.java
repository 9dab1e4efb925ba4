/*
 * Edits cells of the setup table and uses its row menu, checking that each change reaches the
 * Port, its preference node and its picture window. Rows are found by the port ID in model column
 * 0, so row() returns -1 once a port has been deleted. The last test calls
 * SetupTableModel.updatePort from three threads at once and expects no RuntimeException and no
 * extra rows.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 9: editing the setup table, and its row menu. */
public class SetupTableTest {

    static Gui.Pictures web;
    static MainWindow mw;
    static SetupTable table;

    @BeforeClass
    public static void start() throws Exception {
        web = new Gui.Pictures();
        mw = Gui.start();
        table = Gui.find(mw, SetupTable.class);
    }

    /**
     * Linear search for the port's ID in model column 0; returns -1 when no row holds it.
     */
    static int row(Port p) {
        for (int r = 0; r < table.getRowCount(); r++)
            if (table.getModel().getValueAt(r, 0).equals(p.getID()))
                return r;
        return -1;
    }

    /** Sets a cell as the table's editor does. */
    static void edit(Port p, String column, Object value) {
        Gui.edt(() -> {
            // The column is looked up by its header name, so the edit still works if the column's
            // position changes.
            table.setValueAt(value, row(p), table.getColumnModel().getColumnIndex(column));
            return null;
        });
    }

    /** Chooses an item of the row menu for the port's row. */
    static void choose(Port p, String item) {
        int r = row(p);
        // Selects the row first, then builds the popup on the event thread for the selected row.
        Gui.press(Gui.edt(() -> {
            table.setRowSelectionInterval(r, r);
            return new SetupTablePopup(table);
        }), item);
    }

    @Test
    public void editsReachThePortAndThePreferences() throws Exception {
        Port p = Gui.open(web, "/pic.png");
        Preferences node = Gui.node(p);

        edit(p, SetupTableModel.ACTIVE, Boolean.FALSE);
        assertFalse(p.isActive());
        assertFalse(node.getBoolean(PrefsHandler.PORT_ACTIVE, true));
        // Turning Active off stops the refresh loop; the status becomes offline only once the loop
        // has ended, so it is polled.
        Gui.until("the picture's loop to stop", () -> "offline".equals(Gui.status(p)));

        edit(p, SetupTableModel.URL, new URL(web.url("/other.png")));
        assertEquals(web.url("/other.png"), p.getLocation().toString());
        assertEquals(web.url("/other.png"), node.get(PrefsHandler.PORT_LOCATION, null));

        // A refresh of 0 is raised to 1, and the same 1 shows up in the port, in its node and in
        // the table cell.
        edit(p, SetupTableModel.REFRESH, 0);
        assertEquals(1, p.getRefresh());
        assertEquals(1, node.getInt(PrefsHandler.PORT_REFRESH, 0));
        assertEquals(1, table.getValueAt(row(p), table.getColumnModel().getColumnIndex(SetupTableModel.REFRESH)));
    }

    @Test
    public void rowMenuUpdatesBringsToFrontFindsAndDeletes() throws Exception {
        Port p = Gui.open(web, "/pic.png");
        PortWindow w = Gui.window(p);

        int hits = web.hits.get();
        choose(p, "Update Now");
        assertEquals(hits + 1, web.hits.get());

        Gui.move(w, new Point(-3000, -3000));
        choose(p, "To Front");
        // To Front brings the window back from -3000,-3000 to a position that is not negative.
        Gui.until("back on screen", () -> p.getPosition().x >= 0 && p.getPosition().y >= 0);

        Gui.move(w, new Point(900, 700));
        choose(p, "Find Window");
        // For example, a 400 by 300 setup window at 100,100 and a 120 by 80 picture give
        // 100+(400-120)/2, 100+(300-80)/2, which is 240,210.
        assertEquals("centred over the setup window", new Point(mw.getX() + (mw.getWidth() - w.getWidth()) / 2,
                mw.getY() + (mw.getHeight() - w.getHeight()) / 2), p.getPosition());

        choose(p, "Delete");
        Gui.press(Gui.dialog("Permanently delete this image"), "Yes");
        assertEquals(-1, row(p));
        assertNull(NetGlance.portlist.get(p.getID()));
    }

    @Test
    public void pictureThreadsUpdateTheirRowsAtOnce() throws Exception {
        SetupTableModel model = new SetupTableModel();
        AtomicReference<RuntimeException> failure = new AtomicReference<RuntimeException>();
        List<Thread> threads = new ArrayList<Thread>();
        for (int i = 0; i < 3; i++) {
            // Each thread then updates its own port's row 5000 times.
            Port p = new Port(new URL(web.url("/pic" + i + ".png")));
            model.addPort(p);
            threads.add(new Thread(() -> {
                try {
                    for (int k = 0; k < 5000; k++)
                        model.updatePort(p);
                } catch (RuntimeException e) {
                    // Keeps only the first failure from any of the threads.
                    failure.compareAndSet(null, e);
                }
            }));
        }
        for (Thread t : threads)
            t.start();
        for (Thread t : threads)
            t.join(Gui.WAIT);
        assertNull(failure.get());
        // Updates must not add rows, so there is still one row per port.
        assertEquals(3, model.getRowCount());
    }
}
