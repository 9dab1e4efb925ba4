package com.solvero.netglance;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Implementation of port table model that encapsulates
 * the data structure (as Vector of Vectors) and the
 * targets for data (table view).  Model should be in-memory only--information
 * is saved elsewhere, the model is not responsible for I/O!
 */
public class SetupTableModel extends AbstractTableModel
{
    
    /**
     * Indexes into each row vector; they must follow the order used by populateRow and the
     * constructor.
     */
    private static final int ID_COL = 0;
    private static final int ACTIVE_COL = 1;
    private static final int STATE_COL = 2;
    private static final int NAME_COL = 3;
    private static final int URL_COL = 4;
    private static final int REFRESH_COL = 5;

    public static final String ID = "ID";
    public static final String ACTIVE = "Active";
    public static final String STATE = "Status";
    public static final String NAME = "Name";
    public static final String URL = "Location URL";
    public static final String REFRESH = "Update (minutes)";
    
    private Vector columnNames = new Vector();
    
    // Retrieve this vector by calling getData() if "data" is needed!
    private Vector data;

    public SetupTableModel()
    {
    	columnNames.addElement(ID);
    	columnNames.addElement(ACTIVE);
    	columnNames.addElement(STATE);
    	columnNames.addElement(NAME);
    	columnNames.addElement(URL);
    	columnNames.addElement(REFRESH);
    	
    	data = new Vector();
    }
    
    /**
     * The given rows are used as they are, so each must hold six elements in column order.
     */
    public SetupTableModel(Vector rows)
    {
    	this();
    	data = rows;
    }    
    
    public void addPort(Port p)
    {
        Vector row = new Vector();
        populateRow(row, p);
        data.addElement(row);
        // Fires a full data change rather than an insert event.
        fireTableDataChanged();
    }
    
    private void populateRow(Vector row, Port p)
    {
        // Element order here defines the column layout; keep it in step with the *_COL indexes.
        row.addElement(new Integer(p.getID()));
        row.addElement(new Boolean(p.isActive()));
        row.addElement(p.getStateString()); // not a "bean-style" property, not editable
        row.addElement(p.getName());
        row.addElement(p.getLocation());
        row.addElement(new Integer(p.getRefresh()));
    }
    
    public synchronized void updatePort(Port p)
    {
        // Each picture's thread calls this; one at a time, none reads a row another is refilling.
        // If no row has the port's ID, the fresh empty vector is filled and then dropped, so
        // nothing changes.
        Vector thisrow = new Vector();
        for (int i=0; i<data.size(); i++)
        {
            // With duplicate IDs the last matching row wins.
            if (p.getID() == ((Integer) getValueAt(i, ID_COL)).intValue())
                thisrow = (Vector) data.elementAt(i);
        }
        thisrow.removeAllElements();
        populateRow(thisrow, p);
        fireTableDataChanged();
    }
    
    public int getColumnCount()
    {
    	return columnNames.size();
    }
    
    public String getColumnName(int column)
    {
    	return columnNames.elementAt(column).toString();
    }
    
    public Class getColumnClass(int column)
    {
        // Uses row 0 for the class, so the model must hold at least one row when this is called.
        return getValueAt(0, column).getClass();
    }
    
    public int getRowCount()
    {
        return data.size();
    }

    public boolean isCellEditable(int row, int column)
    {
        // Status and ID are read-only; Status comes from the port's state string.
        return ((column == ACTIVE_COL) || (column == URL_COL) || (column == REFRESH_COL) || (column == NAME_COL));
    }
    
    public Object getValueAt(int row, int column)
    {
        return ((Vector) data.elementAt(row)).elementAt(column);
    }
    
    public void setValueAt(Object aValue, int row, int col)
    {
        ((Vector) data.elementAt(row)).setElementAt(aValue, col);
        fireTableCellUpdated(row, col);
            
        // pass the change on to the Port
        Port p = (Port) NetGlance.portlist.get(getValueAt(row, ID_COL));
        // The cell is stored before the port is told; the refresh case may then overwrite it.
        switch (col)
        {
        case (ACTIVE_COL):
            p.setActive((Boolean) aValue);
            // Port is restarted after every change to the Active flag.
            p.start();
            break;
                
        case (NAME_COL):
            p.setName(aValue.toString());
            break;
            
        case (URL_COL):
            p.setLocation(aValue.toString());
            break;
                
        case (REFRESH_COL):
            int freq = ((Integer) aValue).intValue();
            // A value under 1 is stored as 1, which recurses into this case and passes 1 on to the
            // port.
            if (freq < 1)
                setValueAt(new Integer(1), row, col);
            else
            {
                p.setRefresh(freq);
            }
            break;
                
        default:
            break;
        }
    }
    
    public void removePort(Port p)
    {
        // The loop goes on after removing, so it checks the row that moved into index i+1 only on
        // the next pass.
        for (int i=0; i<data.size(); i++)
            if (p.getID() == ((Integer) getValueAt(i, ID_COL)).intValue()) removeRow(i);
    }
    
    public void removeRow(int row)
    {
        data.removeElementAt(row);
        fireTableDataChanged();
    }
    
    /**
     * Always removes rows[0], once per array entry.
     */
    public void removeRows(int[] rows)
    {
        for (int i=0; i<rows.length; i++)
            removeRow(rows[0]);
    }
    
    public void removeAllRows()
    {
        // Replaces the vector, so a vector passed to the constructor or taken from getData stays
        // unchanged.
        data = new Vector();
        fireTableDataChanged();
    }
    
    Vector getData()
    {
        return data;
    }
    
}
