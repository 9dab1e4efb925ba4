package com.solvero.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Extends JPanel to do "by the book" design of layouts.
 * No one likes all absolute layouts, so we're going to force
 * this sucka to be designed by a GridBag.
 */
public class GridBagPanel extends JPanel
{
    private GridBagLayout gbl = new GridBagLayout();
    
    public GridBagPanel()
    {
        setLayout(gbl);
    }
    
    public void addComponent( Component c, GridBagConstraints gbc,
    		int cellX, int cellY, int cellWidth, int cellHeight )
    {
        // Overwrites the grid fields of the given constraints, so one object can be reused across
        // calls.
        gbc.gridx = cellX;
        gbc.gridy = cellY;
        gbc.gridwidth = cellWidth;
        gbc.gridheight = cellHeight;
        // Constraints are copied by the layout here, so later changes to gbc don't affect c.
        gbl.setConstraints(c, gbc);
        add(c);
    }
    
}
