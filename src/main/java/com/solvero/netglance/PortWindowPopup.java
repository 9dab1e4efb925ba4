/*
 * Builds the right-click menu for one PortWindow, with every item's label also serving as its
 * action command, and sends each choice to that window's actionPerformed. Each time the menu is
 * shown, setVisible enables or disables items from the port's paused state and alpha and from
 * whether the window is at its original size.
 */
package com.solvero.netglance;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * PortWindowPopup holds the context menu displayed from a
 * PortWindow when the user right-clicks.
 */
public class PortWindowPopup extends JPopupMenu {
    
    /**
     * Each string is both the item's visible text and the command that PortWindow.actionPerformed
     * compares against, so changing one changes both.
     */
    public static final String SETUP = "Show Setup Window";
    public static final String REFRESH = "Update Now";
    public static final String MAX = "Full Screen (stretch)";
    public static final String SCALEMAX = "Full Screen (scale)";
    public static final String SCALEFILL = "Full Screen (fill)";
    public static final String MIN = "Minimize";
    public static final String ORIGINAL = "Original Size";
    public static final String MORE_T = "More Transparent";
    public static final String LESS_T = "Less Transparent";
    public static final String NO_T = "Transparency Off";
    public static final String ACTIVATE = "Resume";
    public static final String DEACTIVATE = "Pause";
    public static final String CLOSE = "Close";
    public static final String DELETE = "Delete";
    public static final String QUIT = "Quit";
    public static final String LABEL = "Edit Label...";
    
    private JMenuItem setup, refreshNow, min, original, activate, deactivate, close, delete, quit, moreTrans, lessTrans, noTrans, fullscreen, fullscale, scalefill, picLabel;
    private PortWindow window;
    
    /**
     *  Creates a new instance of PortWindowPopup
     */
    public PortWindowPopup(PortWindow window) {
        // The window receives every item's action and supplies the state that setVisible reads.
        this.window = window;
        
        // create menu items
        setup = new JMenuItem(SETUP);
        refreshNow = new JMenuItem(REFRESH);
        min = new JMenuItem(MIN);
        original = new JMenuItem(ORIGINAL);
        activate = new JMenuItem(ACTIVATE);
        deactivate = new JMenuItem(DEACTIVATE);
        close = new JMenuItem(CLOSE);
        delete = new JMenuItem(DELETE);
        quit = new JMenuItem(QUIT);
        moreTrans = new JMenuItem(MORE_T);
        lessTrans = new JMenuItem(LESS_T);
        noTrans = new JMenuItem(NO_T);
        fullscreen = new JMenuItem(MAX);
        fullscale = new JMenuItem(SCALEMAX);
        scalefill = new JMenuItem(SCALEFILL);
        picLabel = new JMenuItem(LABEL);
        
        // set destination for menu messages
        setup.addActionListener(window);
        refreshNow.addActionListener(window);
        min.addActionListener(window);
        original.addActionListener(window);
        activate.addActionListener(window);
        deactivate.addActionListener(window);
        close.addActionListener(window);
        delete.addActionListener(window);
        quit.addActionListener(window);
        moreTrans.addActionListener(window);
        lessTrans.addActionListener(window);
        fullscreen.addActionListener(window);
        fullscale.addActionListener(window);
        scalefill.addActionListener(window);
        noTrans.addActionListener(window);
        picLabel.addActionListener(window);
        
        // construct menu
        add(refreshNow);
        add(activate);
        add(deactivate);
        addSeparator();
        add(picLabel);
        addSeparator();
        add(fullscale);
        add(scalefill);
        add(fullscreen);
        add(original);
        addSeparator();
        add(noTrans);
        add(lessTrans);
        add(moreTrans);
        addSeparator();
        add(min);
        add(close);
        add(delete);
        addSeparator();
        add(setup);
        add(quit);
    }
    
    public void setVisible(boolean visible) {
        if (visible) {
            // refresh window-specific menu items
            activate.setEnabled(window.getPort().isPaused());
            deactivate.setEnabled(! window.getPort().isPaused());
            // "Original Size" is disabled when the window's size already equals the image's
            // original size.
            original.setEnabled(! window.getPort().getOriginalSize().equals(window.getSize()));
            moreTrans.setEnabled(window.getPort().getAlpha() > Port.MIN_ALPHA);
            lessTrans.setEnabled(window.getPort().getAlpha() < Port.MAX_ALPHA);
            noTrans.setEnabled(window.getPort().getAlpha() < Port.MAX_ALPHA);
        }
        super.setVisible(visible);
    }
}
