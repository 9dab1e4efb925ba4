package com.solvero.netglance;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: starts NetGlance as its main does, answers its dialogs as a person
 * would (bounded polls, no fixed sleeps), and serves pictures on loopback.
 */
public class Gui {

    /**
     * Milliseconds. This bounds every poll and every wait on the event thread, and is also how
     * long a child waits before exiting by itself.
     */
    static final long WAIT = 20000;

    /**
     * The windows whose COMPONENT_SHOWN the event thread has reached, and not hidden since. A
     * JOptionPane resets its answer on that event, so a press queued after it is not lost.
     */
    static final Set<Window> shown = ConcurrentHashMap.newKeySet();

    static {
        // MouseEvent's class set-up takes the toolkit's lock, and the toolkit thread holds that
        // lock while it waits for the set-up when a window first comes under the pointer. Done
        // here, before any window shows, a test's first MouseEvent can't deadlock with it.
        try {
            Class.forName(MouseEvent.class.getName());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
        // Runs on the event thread. Hiding removes a window, so a window shown again must reach
        // COMPONENT_SHOWN again before it counts.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof Window)
                shown.add((Window) e.getSource());
            else if (e.getID() == ComponentEvent.COMPONENT_HIDDEN)
                shown.remove(e.getSource());
        }, AWTEvent.COMPONENT_EVENT_MASK);
    }

    /** The program's preferences node, emptied. */
    static Preferences freshPrefs() throws Exception {
        // Removing the node and fetching it again gives an empty node at the same path; the flush
        // writes the removal so a child JVM sees it too.
        Preferences.userNodeForPackage(NetGlance.class).removeNode();
        Preferences node = Preferences.userNodeForPackage(NetGlance.class);
        node.flush();
        return node;
    }

    /** Builds NetGlance on the stored preferences, as NetGlance.main does after the splash. */
    static MainWindow launch() {
        // Set before the program is built, so its commons-logging uses the no-op log.
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
        new NetGlance();
        return NetGlance.getMainWindow();
    }

    /** Builds NetGlance on fresh preferences with the licence already accepted. */
    static MainWindow start() throws Exception {
        // The licence is marked accepted beforehand, so no licence dialog blocks the start.
        freshPrefs().putBoolean(PrefsHandler.ACCEPTED_LICENSE, true);
        return launch();
    }

    /**
     * What a child JVM saved under the program's preferences node, read from the
     * file itself: this JVM's Preferences does not see another process's changes.
     */
    static Map<String, String> saved() throws IOException {
        // This is the file layout of the file-based Preferences under userRoot.
        Path file = Paths.get(System.getProperty("java.util.prefs.userRoot"),
                ".java/.userPrefs/com/solvero/netglance/prefs.xml");
        Map<String, String> entries = new HashMap<String, String>();
        // Values come back as written in the XML, with entities such as &amp; left as they are.
        Matcher m = Pattern.compile("<entry key=\"([^\"]*)\" value=\"([^\"]*)\"/>").matcher(Files.readString(file));
        while (m.find())
            entries.put(m.group(1), m.group(2));
        return entries;
    }

    /** The node the program saves the picture under. */
    static Preferences node(Port p) {
        // The node is PrefsHandler.PORT followed by the id, under PORTS_NODE.
        return Preferences.userNodeForPackage(NetGlance.class)
                .node(PrefsHandler.PORTS_NODE + "/" + PrefsHandler.PORT + p.getID());
    }

    /** Adds a picture as the Add button does and waits until it runs. */
    static Port open(Pictures web, String path) throws Exception {
        Port p = new Port(new URL(web.url(path)));
        NetGlance.portlist.put(p);
        until("a running picture", () -> p.getState() == Port.RUNNING);
        return p;
    }

    /**
     * Only a showing window counts; returns null if there is none.
     */
    static PortWindow window(Port p) {
        for (Window w : Window.getWindows())
            if (w instanceof PortWindow && ((PortWindow) w).getPort() == p && w.isShowing())
                return (PortWindow) w;
        return null;
    }

    /**
     * Waits until X has reported every move and resize made so far. Without a window manager, a
     * late report of an earlier place or size would otherwise put the window back to it.
     */
    static void settle() throws Exception {
        new Robot().waitForIdle();
    }

    static void move(Window w, Point to) throws Exception {
        edt(() -> {
            w.setLocation(to);
            return null;
        });
        settle();
    }

    /** The Status column of the port's row in the setup table. */
    static Object status(Port p) {
        // Column 0 holds the id and column 2 the status. The result is null until the row exists,
        // so a poll on the status tolerates a row that appears late.
        SetupTableModel m = (SetupTableModel) find(NetGlance.getMainWindow(), SetupTable.class).getModel();
        for (int r = 0; r < m.getRowCount(); r++)
            if (m.getValueAt(r, 0).equals(p.getID()))
                return m.getValueAt(r, 2);
        return null;
    }

    static void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + WAIT;
        // The condition is checked before any sleep, so a state that already holds returns at
        // once; otherwise it is polled every 50 ms.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a showing window of the type that passes the test, its COMPONENT_SHOWN reached. */
    static <T extends Window> T showing(Class<T> type, Predicate<T> which) {
        // An array, so that the lambda can hand back the window it found.
        Window[] found = new Window[1];
        until("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && shown.contains(w) && which.test(type.cast(w)))
                    return (found[0] = w) != null;
            return false;
        });
        return type.cast(found[0]);
    }

    /** Waits for a showing dialog whose title or text holds the words. */
    static JDialog dialog(String words) {
        return showing(JDialog.class, d -> d.getTitle().contains(words) || texts(d).contains(words));
    }

    /** Waits for a showing message or question box of the given JOptionPane type. */
    static JDialog optionPane(int type) {
        return showing(JDialog.class, d -> {
            JOptionPane o = find(d, JOptionPane.class);
            return o != null && o.getMessageType() == type;
        });
    }

    /** All the words a window shows. */
    static String texts(Component c) {
        StringBuilder b = new StringBuilder();
        // Only labels, buttons and text components are read, one line each; a null text appears as
        // "null".
        if (c instanceof JLabel)
            b.append(((JLabel) c).getText()).append('\n');
        if (c instanceof AbstractButton)
            b.append(((AbstractButton) c).getText()).append('\n');
        if (c instanceof JTextComponent)
            b.append(((JTextComponent) c).getText()).append('\n');
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                b.append(texts(k));
        return b.toString();
    }

    /**
     * Depth first, with c itself first, in getComponents order, so get(0) in the tests is the
     * first in that order.
     */
    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                found.addAll(all(k, type));
        return found;
    }

    static <T> T find(Component c, Class<T> type, Predicate<T> which) {
        for (T t : all(c, type))
            if (which.test(t))
                return t;
        return null;
    }

    static <T> T find(Component c, Class<T> type) {
        return find(c, type, t -> true);
    }

    /** Clicks the button whose text starts with the words, and lets the event thread handle it. */
    static void press(Container c, String words) {
        // Prefix match, first hit in depth-first order; a button with no text never matches.
        AbstractButton b = find(c, AbstractButton.class, x -> x.getText() != null && x.getText().startsWith(words));
        if (b == null)
            throw new AssertionError("no button " + words);
        click(b);
    }

    /** Clicks later on the event thread, then waits until the click was handled (or opened a modal dialog). */
    static void click(AbstractButton b) {
        // Clicked later rather than inside edt: a click that opens a modal dialog does not return
        // until it closes. The empty task then runs once the click is handled, or once the modal
        // loop pumps events.
        later(b::doClick);
        edt(() -> null);
    }

    static void type(Container c, String text) {
        JTextField f = find(c, JTextField.class);
        edt(() -> {
            f.setText(text);
            return null;
        });
    }

    /** Chooses an item of the setup window's menu bar. */
    static void menu(String label) {
        MenuItem item = menuItem(label);
        if (item == null)
            throw new AssertionError("no menu item " + label);
        // An AWT MenuItem has no doClick, so an ActionEvent carrying the label as its command is
        // dispatched to it.
        later(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label)));
        edt(() -> null);
    }

    static MenuItem menuItem(String label) {
        // This is the AWT menu bar; only the items directly in each top menu are searched.
        MenuBar bar = NetGlance.getMainWindow().getMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            Menu m = bar.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++)
                if (label.equals(m.getItem(j).getLabel()))
                    return m.getItem(j);
        }
        return null;
    }

    static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Runs on the event thread and waits, a bounded time, for the result. */
    static <T> T edt(Callable<T> c) {
        // Uses invokeLater with a FutureTask rather than invokeAndWait, so the wait is bounded by
        // WAIT and a stuck event thread fails the test instead of hanging it. An exception from
        // the callable also ends up as an AssertionError.
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeLater(task);
        try {
            return task.get(WAIT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs ChildMain's scenario in a new JVM on the same preferences root; returns its exit code. */
    static int child(String scenario) throws Exception {
        // The child gets the same preferences roots and class path, so it reads and writes the
        // same files; inheritIO shows its output here.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                "-Djava.util.prefs.systemRoot=" + System.getProperty("java.util.prefs.systemRoot"),
                "-cp", System.getProperty("java.class.path"), ChildMain.class.getName(), scenario)
                .inheritIO().start();
        // 60 s is longer than the child's own WAIT of 20 s, so a child that exits only by its
        // fallback still ends in time.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError(scenario + " did not end");
        }
        return p.exitValue();
    }

    /**
     * A loopback web server, and a proxy for any host: every path serves a 120x80
     * PNG, except /missing (404), /flaky (404 while failing), /slow (404 after 1.5 s),
     * /text (not a picture), /redirect (302 to /pic.png) and /auth (407 until the
     * request carries proxy credentials).
     */
    static class Pictures {
        final HttpServer server;
        final byte[] png;
        final AtomicInteger hits = new AtomicInteger();
        volatile boolean failing;
        volatile String lastUri, lastProxyAuth;

        Pictures() throws IOException {
            BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.fillOval(20, 10, 60, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            // Port 0 lets the system pick a free port, bound to loopback only.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", this::handle);
            // A cached pool, so the sleep on /slow does not hold up other requests.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }

        String host() {
            return server.getAddress().getAddress().getHostAddress();
        }

        String url(String path) {
            return "http://" + host() + ":" + server.getAddress().getPort() + path;
        }

        /** Points the Network preferences at this server as the proxy. */
        void proxy(Preferences node) {
            node.putBoolean(PrefsHandler.USE_PROXY, true);
            node.put(PrefsHandler.PROXY_HOST, host());
            node.putInt(PrefsHandler.PROXY_PORT, server.getAddress().getPort());
        }

        private void handle(HttpExchange x) throws IOException {
            // Every request is counted, including failed ones.
            hits.incrementAndGet();
            String path = x.getRequestURI().getPath();
            String auth = x.getRequestHeaders().getFirst("Proxy-Authorization");
            lastUri = x.getRequestURI().toString();
            byte[] body = png;
            int status = 200;
            if (path.equals("/missing") || (path.equals("/flaky") && failing)) {
                status = 404;
            } else if (path.equals("/slow")) {
                try {
                    // An interrupt is ignored; the answer is still 404.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                }
                status = 404;
            } else if (path.equals("/text")) {
                // Status 200 with a body that is not an image.
                body = "not a picture".getBytes();
            } else if (path.equals("/redirect")) {
                x.getResponseHeaders().set("Location", url("/pic.png"));
                status = 302;
            } else if (path.equals("/auth") && auth == null) {
                x.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
                status = 407;
            }
            if (auth != null)
                lastProxyAuth = auth;
            if (status != 200)
                body = ("status " + status).getBytes();
            // The body length is given exactly, so the response is not chunked.
            x.sendResponseHeaders(status, body.length);
            x.getResponseBody().write(body);
            x.close();
        }
    }
}
