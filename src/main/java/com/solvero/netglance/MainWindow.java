package com.solvero.netglance;

import com.solvero.util.BrowserLauncher;
import com.solvero.util.Rot13;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class is the program's main window that's opened when your program
 * starts up.
 */
public class MainWindow extends JFrame
    implements WindowListener, ActionListener
{
    private static final String HTTP = "http";

    // name of the app
    private String appName;

    // app version
    private String appVersion;

    // doc location
    private String docLocation;

    /**
     * The logo image location
     */
    private String logoImage;

    /**
     * The frame icon resource name
     */
    private String frameIcon;

    /**
     * The license resource name
     */
    private String licenseLocation;

    // components
    private JButton addButton;

    /**
     * Stores the application settings; call build() to create the window
     * contents.
     */
    public MainWindow(String appName, String appVersion, String docLocation,
                      String logoImage, String frameIcon,
                      String licenseLocation)
    {
        this.appName = appName;
        this.appVersion = appVersion;
        this.docLocation = docLocation;
        this.logoImage = logoImage;
        this.frameIcon = frameIcon;
        this.licenseLocation = licenseLocation;
    }

    /**
     * Builds the window's menu bar, icon and contents.
     */
    public void build() {
        // restore the saved window state, set the title and icon
        NetGlance.prefs.restoreMainWinState(this);
        setTitle(appName + " " + appVersion);
        // A missing icon resource gives a null URL here. Unlike AboutDialog, this call is not
        // guarded.
        setIconImage(new ImageIcon(ClassLoader.getSystemResource(frameIcon)).getImage());
        // This uses the AWT MenuBar, not a JMenuBar, so on Mac it can appear in the screen menu
        // bar.
        setMenuBar(new MainMenu(this, appName));

        addWindowListener(this);

        // add the Add button and the setup panel
        getContentPane().setLayout(new BorderLayout());

        addButton = new JButton("Add");
        addButton.addActionListener(this);

        JPanel p = new JPanel();
        p.add(new JLabel("Drag pictures or URLs from your browser to this window, or click \"Add\"."));
        p.add(addButton);

        getContentPane().add(p, BorderLayout.SOUTH);

        JPanel panel = new SetupPanel();
        getContentPane().add(panel, BorderLayout.CENTER);
    }

    public void actionPerformed(ActionEvent ev) {
        if (addButton.equals(ev.getSource())) {
            boolean done = false;
            String url = "http://";
            while (!done) {
                url = JOptionPane.showInputDialog(addButton,
                "Please enter a URL for a picture on the web:                             ",
                    url);

                // A null result means the user cancelled, which ends the loop without adding
                // anything.
                if (url != null) {
                    try {
                        URL u = new URL(url);
                        // Only http URLs with a non-empty host are accepted. Everything else,
                        // including https, is routed to the same error message as a parse failure.
                        if (HTTP.equals(u.getProtocol().toLowerCase()) &&
                            u.getHost().length() > 0) {
                            Port p = new Port(u);
                            NetGlance.portlist.put(p);
                            done = true;
                        }
                        else {
                            throw new MalformedURLException();
                        }
                    } catch (MalformedURLException ex) {
                        JOptionPane.showMessageDialog(addButton,
                                "Ooops! There's something wrong with the URL you entered.",
                                "NetGlance: Invalid URL",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                else {
                    done = true;
                }
            }            
        }
    }

    /**
     * Shows the about dialog box.
     */
    public void handleAbout() {
        aboutClicked();
    }

    /**
     * Quits the application.
     */
    public void handleQuit() {
        quitClicked();
    }

    /**
     * Brings up the preferences box.
     */
    public void handlePrefs() {
        prefClicked();
    }

    /**
     * Does nothing.
     */
    public void openClicked() {
    }

    /**
     * Does nothing.
     */
    public void saveClicked() {
    }

    /**
     * Brings up the preferences window, attached to this window unless it is
     * hidden or iconified.
     */
    public void prefClicked() {
        // A hidden or iconified main window makes a poor owner, so the dialog is opened without a
        // parent.
        if (this.isVisible() && (this.getExtendedState() & Frame.ICONIFIED) == 0) {
            (new PrefsWindow(this, appName)).setVisible(true);
        }
        else {
            (new PrefsWindow(null, appName)).setVisible(true);
        }
    }

    /**
     * Saves the window state and exits the application.
     */
    public void quitClicked() {
        // The window state is saved before exit, because System.exit skips any close events.
        NetGlance.prefs.storeMainWinState(this);
        System.exit(0);
    }

    /**
     * Brings up the about window, attached to this window unless it is
     * hidden or iconified.
     */
    public void aboutClicked() {
        if (this.isVisible() && (this.getExtendedState() & Frame.ICONIFIED) == 0) {
            (new AboutDialog(this, appName, appVersion, logoImage)).setVisible(true);
        }
        else {
            (new AboutDialog(null, appName, appVersion, logoImage)).setVisible(true);
        }

    }

    public void regClicked() {
        // A true return means only that the dialog was confirmed. The key is checked separately
        // below.
        if (RegisterDialog.showRegisterDialog(this, appName)) {
            // make sure the program is really registered
            if (Registration.isValid()) {
                // remove the Register option(s) from the menus
                this.setMenuBar(new MainMenu(this, appName));
                // and show the registration details
                this.aboutClicked();
            }
            else {
                // the error text is stored rot13-encoded
                this.showErrorDialog(Rot13.rot13(
                        "Gung'f abg n inyvq ertvfgengvba pbqr.\n" +
                        "Gel ragrevat vg ntnva."));
            }
        }
    }

    public void docsClicked() {
        BrowserLauncher.openURL(docLocation);
    }

    public void showLicense() {
        // This is read before the dialog so that the example windows are created only the first
        // time the license is accepted.
        boolean acceptedAlready = NetGlance.prefs.getLicenseAccepted();
        boolean accepted = LicenseDialog.showLicenseDialog(this, appName,
            licenseLocation);
        // The result is stored even when it is a refusal; a refusal then quits, so the app never
        // runs with the license unaccepted.
        NetGlance.prefs.setLicenseAccepted(accepted);
        if (!accepted) {
            quitClicked();
        }
        else if (!acceptedAlready) {
            // set up example windows
            try {
                // Any failure here, including one from Port or portlist, is swallowed, and later
                // examples are skipped once one fails.
                Port p1 = new Port(new URL(NetGlance.DEMO1));
                Port p2 = new Port(new URL(NetGlance.DEMO2));
                Port p3 = new Port(new URL(NetGlance.DEMO3));
                p1.setPosition(new Point(100, 200));
                p2.setPosition(new Point(200, 300));
                p3.setPosition(new Point(300, 400));
                NetGlance.portlist.put(p1);
                NetGlance.portlist.put(p2);
                NetGlance.portlist.put(p3);
            } catch (Exception e) {
                // don't do anything, just skip it
            }
        }
    }

    /**
     * Display an error box with the specified message.
     */
    public void showErrorDialog(String s) {
        JOptionPane.showMessageDialog(this, s, appName,
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Offers the specified message to the user as a yes/no dialog
     * box.  Returns true if the user clicked Yes.
     */
    public boolean confirm(String s) {
        return (JOptionPane.showConfirmDialog(this, s, appName,
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
    }

    /**
     * Catches the close event and, when no picture windows are visible,
     * asks whether to quit the application.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // The close is intercepted only when no picture windows are visible. Otherwise it proceeds
        // normally, and windowClosing saves the state.
        if (e.getID() == WindowEvent.WINDOW_CLOSING &&
                !NetGlance.portlist.hasVisiblePorts()) {
            if (this.confirm("Since there are no active windows, would you "
                             + "like to quit?")) {
                // The event is passed on before quitting so that the close listeners, including
                // the state save, still run.
                super.processWindowEvent(e);
                quitClicked();
            }
        }
        else {
            super.processWindowEvent(e);
        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        NetGlance.prefs.storeMainWinState(this);
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
        // The license is shown on the first open until it is accepted. Declining exits through
        // showLicense.
        if (!NetGlance.prefs.getLicenseAccepted()) {
            showLicense();
        }
    }
}
