package com.solvero.netglance;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * JTable that lists the ports and updates its rows when the ports
 * change their status.
 */
public class SetupTable extends JTable 
	implements PortListChangeListener
	, PortListener
	, MouseListener
	, ActionListener
{
    
	private DropTarget target;
    
    public SetupTable(DropTargetListener l)
    {
        // The model keeps all six columns; only the view drops ID and Name, so model column
        // indexes stay fixed while view indexes shift.
        super(new SetupTableModel());
        
        // Columns are looked up by header name, so these constants must match the model's column
        // names exactly.
        removeColumn(getColumn(SetupTableModel.ID));
        removeColumn(getColumn(SetupTableModel.NAME));
        getColumn(SetupTableModel.URL).setPreferredWidth(400);
        getColumn(SetupTableModel.REFRESH).setPreferredWidth(100);
        addMouseListener(this);
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // Drops onto the table go to the given listener; the table handles none of them itself.
        target = new DropTarget(this, l);
    }
    
    public void actionPerformed(ActionEvent event)
    {
        // *** Popup menu actions ***
        if (SetupTablePopup.DELETE.equals(event.getActionCommand()))
        {
            // Model column 0 is the port ID and the key into the port list; getSelectedRow is a
            // view index, used here as a model row.
            Port p = (Port) NetGlance.portlist.get(getModel().getValueAt(getSelectedRow(), 0));
            // Only removes the port from the list; the table row goes away when the list calls
            // portRemoved.
            if (JOptionPane.showConfirmDialog(this, "Permanently delete this image\nfrom " + p.getName() + "?", "NetGlance", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                NetGlance.portlist.remove(p.getID());
        }
        else if (SetupTablePopup.REFRESH.equals(event.getActionCommand()))
        {
            Port p = (Port) NetGlance.portlist.get(getModel().getValueAt(getSelectedRow(), 0));
            p.refreshNow();
        }
        else if (SetupTablePopup.FRONT.equals(event.getActionCommand()))
        {
            Port p = (Port) NetGlance.portlist.get(getModel().getValueAt(getSelectedRow(), 0));
            p.toFront();
        }
        else if (SetupTablePopup.RESET.equals(event.getActionCommand()))
        {
            Port p = (Port) NetGlance.portlist.get(getModel().getValueAt(getSelectedRow(), 0));
            p.resetPosition();
        }
        else
        {
            // Any unknown command is printed and ignored.
            System.out.println(event.getActionCommand());
        }
    }
    
    /** Fires to notify that the port has started a fetch */
    public void portStarting(Port p)
    {
        ((SetupTableModel) getModel()).updatePort(p);
    }

    /** Fires to notify that the port has finished its fetch */
    public void portRunning(Port p)
    {
        ((SetupTableModel) getModel()).updatePort(p);
    }

    /** Signals to view that the port went offline. */
    public void portOffline(Port p)
    {
        ((SetupTableModel) getModel()).updatePort(p);
    }
    
    /** Signals to view that an error occurred on the port. */
    public void portError(Port p, int errcode)
    {
        ((SetupTableModel) getModel()).updatePort(p);
        // content of the dragged URL could not be rendered
        if (errcode == CONTENT_ERROR)
        {
            NetGlance.getMainWindow().showErrorDialog(
                "<html><b>Unable to render URL of dragged picture.</b>" +
                "<br><br><font size=-1>Try right-clicking \"View Image\" on picture in browser first," +
                "<br>"+
                "or dragging the URL of the image from the browser's location bar," +
                "<br>" +
                "or using NetGlance's \"Add\" button.</font></html>");
        }
    }

    /** Signals to view that the port is retrying. */
    public void portRetrying(Port p)
    {
        ((SetupTableModel) getModel()).updatePort(p);
    }
    
    /** The status changed in portlist. */
    public void portChanged(Port p, int code)
    {
        ((SetupTableModel) getModel()).updatePort(p);
    }
    
    /** Port was added, update the table and then listen to the port. */
    public void portAdded(Port p)
    {
        // Registers before the row is added, so this table gets status changes for the port from
        // then on.
        p.addPortListener(this);
        ((SetupTableModel) getModel()).addPort(p);
    }
    
    /** Port was removed, update the table. */
    public void portRemoved(Port p)
    {
        ((SetupTableModel) getModel()).removePort(p);
    }
    
    /**
     * Leaves the table rows as they are; only prints a trace.
     */
    public void allPortsRemoved()
    {
        System.out.println("SetupTable.allPortsRemoved");
    }
    
    /**
     * Overload taking only a SetupTableModel; the casts in the listener methods rely on the model
     * being this type.
     */
    public void setModel(SetupTableModel m)
    {
        super.setModel(m);
    }
    
    /** Required by MouseListener interface. */
    public void mouseClicked(MouseEvent evt)
    {
    }
    
    public void mouseEntered(MouseEvent evt)
    {
    }
    
    public void mouseExited(MouseEvent evt)
    {
    }
    
    public void mousePressed(MouseEvent evt)
    {
        // Also checks BUTTON3, since isPopupTrigger may be false on press for some platforms. A
        // point below the last row has no row to select, so it opens no popup.
        if ((evt.isPopupTrigger() || evt.getButton() == MouseEvent.BUTTON3) && rowAtPoint(evt.getPoint()) != -1)
        {
            // A right-click on an unselected row selects it first, so the popup acts on the
            // clicked row.
            if (!isRowSelected(rowAtPoint(evt.getPoint())))
            {
                setRowSelectionInterval(rowAtPoint(evt.getPoint()), rowAtPoint(evt.getPoint()));
            }
            
            // The popup reads the selected row as it is built, so selection must be set before
            // this.
            SetupTablePopup p = new SetupTablePopup(this);
            p.show(evt.getComponent(), evt.getX(), evt.getY());
        }
    }
    
    public void mouseReleased(MouseEvent evt)
    {
    }
    
}
