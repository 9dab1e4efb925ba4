/*
 * Checks the Port refresh loop against the local server. A failing refresh moves the port to
 * RETRY, then after RETRY_MAX further requests to ERROR, and back to running once the server
 * answers again. A port whose first load fails ends in error, inactive and hidden. Status strings
 * are read as Gui.status reports them for the table's Status column.
 */
package com.solvero.netglance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 6: the port's refresh loop and the table's Status column. */
public class RefreshTest {

    static Gui.Pictures web;

    @BeforeClass
    public static void start() throws Exception {
        web = new Gui.Pictures();
        Gui.start();
    }

    @Test
    public void failingRefreshGoesRetryingThenErrorAfterRetryMaxThenRecovers() throws Exception {
        Port p = Gui.open(web, "/flaky");
        // From here on every request to /flaky fails until the flag is cleared.
        web.failing = true;
        p.setRefresh(0);    // refresh now, not minutes from now
        Gui.until("retrying", () -> p.getState() == Port.RETRY);
        assertEquals("retrying", Gui.status(p));
        // Counts requests from the moment the port first shows RETRY.
        int hits = web.hits.get();
        // RETRY_MAX retries, RETRY_WAIT apart, before the error
        Gui.until("error", () -> p.getState() == Port.ERROR);
        // Exactly RETRY_MAX requests arrive between the first RETRY state and ERROR.
        assertEquals(Port.RETRY_MAX, web.hits.get() - hits);
        assertEquals("error", Gui.status(p));
        web.failing = false;
        // The loop keeps trying while in error, so the port recovers without any user action.
        Gui.until("running again", () -> "running".equals(Gui.status(p)));
    }

    @Test
    public void firstLoadFailureGoesToErrorAndInactive() throws Exception {
        Port p = new Port(new URL(web.url("/missing")));
        // Putting the port in portlist starts its first load, which fails with 404.
        NetGlance.portlist.put(p);
        Gui.until("error", () -> "error".equals(Gui.status(p)));
        assertFalse(p.isActive());
        assertFalse(p.isVisible());
    }
}
