package com.solvero.netglance;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * Creates a main MenuBar for your application.  This has File, Tools,
 * and Help menus.  The File menu has only a Quit item, Tools has
 * Bring All to Front and Preferences.  The Help menu has View Documentation,
 * View License Agreement, Register and About [app-name].
 *
 * Menu items operate via callback methods in MainWindow such as
 * handleAbout().
 */
public class MainMenu extends MenuBar
   implements ActionListener {

    private MainWindow window;

    /**
     * The file menu, holding the quit item.
     */
    private Menu file;

    /**
     * The tools menu.
     */
    private Menu tools;

    /**
     * The help menu.  View Documentation, About [appName] and other
     * informational menu items.
     */
    private Menu help;

    /**
     * The default quit menu item.
     */
    private MenuItem quit;

    /**
     * The default about menu item.  Not shown on Mac OS X.
     */
    private MenuItem about;

    /**
     * The default preferences menu item.
     */
    private MenuItem pref;

    /**
     * The default registration menu item.  Not shown after the
     * program is registered.
     */
    private MenuItem reg;

    /**
     * A menu item to bring up the program's documentation.
     */
    private MenuItem docs;

    private MenuItem lic;

    private MenuItem allToFront;

    /**
     * This creates a new <code>MainMenu</code> whose items call back
     * into the given <code>MainWindow</code>.
     */
    public MainMenu(MainWindow mainwindow, String appName) {
        window = mainwindow;

        file = new Menu("File");

        if (NetGlance.MAC_OS_X) {
            // On Mac the item is labelled Quit with Q, and elsewhere it is labelled Exit with X.
            // MenuShortcut uses the platform menu modifier key.
            quit = new MenuItem("Quit", new MenuShortcut(KeyEvent.VK_Q));
        }
        else {
            quit = new MenuItem("Exit", new MenuShortcut(KeyEvent.VK_X));
        }

        tools = new Menu("Tools");

        pref = new MenuItem("Preferences...",
                            new MenuShortcut(KeyEvent.VK_P));
        allToFront = new MenuItem("Bring All to Front",
                                  new MenuShortcut(KeyEvent.VK_B));

        help = new Menu("Help");

        about = new MenuItem("About " + appName + "...",
                             new MenuShortcut(KeyEvent.VK_A));
        docs = new MenuItem("View Documentation...",
                            new MenuShortcut(KeyEvent.VK_D));
        lic = new MenuItem("View License Agreement...",
                           new MenuShortcut(KeyEvent.VK_L));
        reg = new MenuItem("Register...", new MenuShortcut(KeyEvent.VK_R));

        // A shortcut set on a Menu rather than a MenuItem may be ignored by some AWT peers.
        help.setShortcut(new MenuShortcut(KeyEvent.VK_H));

        file.add(quit);
        tools.add(allToFront);
        tools.add(pref);

        // On Mac OS X the About item, and the File and Tools menus, are
        // left out of this menu bar.
        if (!NetGlance.MAC_OS_X) {
            help.add(about);
            help.addSeparator();
        }

        help.add(docs);
        help.add(lic);

        // we don't want to show the register button if they've already
        // registered.
        if (!Registration.isValid()) {
            help.add(reg);
        }

        // On Mac the File and Tools items are built but never added to the bar, so Quit,
        // Preferences and Bring All to Front have no menu route here.
        if (!NetGlance.MAC_OS_X) {
            this.add(file);
            this.add(tools);
        }

        this.add(help);
        // setHelpMenu lets the platform place Help in its usual position, typically last.
        this.setHelpMenu(help);

        quit.addActionListener(this);
        about.addActionListener(this);
        pref.addActionListener(this);
        reg.addActionListener(this);
        docs.addActionListener(this);
        lic.addActionListener(this);
        allToFront.addActionListener(this);
    }

    public void actionPerformed(ActionEvent ev) {
        // Sources are compared by identity. Items that were never added simply never fire.
        if (ev.getSource().equals(quit))
            window.handleQuit();
        else if (ev.getSource().equals(about))
            window.handleAbout();
        else if (ev.getSource().equals(pref))
            window.prefClicked();
        else if (ev.getSource().equals(reg))
            window.regClicked();
        else if (ev.getSource().equals(docs))
            window.docsClicked();
        else if (ev.getSource().equals(lic))
            window.showLicense();
        else if (ev.getSource().equals(allToFront))
            NetGlance.portlist.allToFront();
    }
}
