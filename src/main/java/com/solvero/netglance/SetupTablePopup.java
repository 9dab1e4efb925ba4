/*
 * Builds the right-click menu for the setup table's selected row; each item's label doubles as its
 * action command, which the table's actionPerformed matches against these same constants.
 */
package com.solvero.netglance;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SetupTablePopup extends JPopupMenu {
    
    public static final String FRONT = "To Front";
    public static final String REFRESH = "Update Now";
    public static final String DELETE = "Delete";
    public static final String RESET = "Find Window";
    
    public SetupTablePopup(SetupTable table)
    {
        JMenuItem front = new JMenuItem(FRONT);
        JMenuItem refresh = new JMenuItem(REFRESH);
        JMenuItem delete = new JMenuItem(DELETE);
        JMenuItem reset = new JMenuItem(RESET);
        
        front.addActionListener(table);
        refresh.addActionListener(table);
        delete.addActionListener(table);
        reset.addActionListener(table);

        add(refresh);
        addSeparator();
        add(front);
        add(reset);
        addSeparator();
        add(delete);
        
        // Model column 0 still holds the port ID even though the table hides that column; a row
        // must already be selected, and a hidden port gets To Front and Update Now disabled.
        Port p = (Port) NetGlance.portlist.get(table.getModel().getValueAt(table.getSelectedRow(), 0));
        if (!p.isVisible())
        {
            front.setEnabled(false);
            refresh.setEnabled(false);
        }
    }
    
}
