package com.solvero.netglance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The panel in the center of the setup window for
 * modifying the table of ports.  It contains a table
 * and associated buttons.
 */
public class SetupPanel extends JPanel
                        implements ActionListener,
                                   DropTargetListener
{
  public static final String URI_FLAVOR = "text/uri-list";
  
  private DropTarget target;
  private SetupTable table;
  private JButton add, remove, clear;

  public SetupPanel()
  {
    setLayout(new BorderLayout());

    // Add the table
    table = new SetupTable(this);
    // The table listens to the port list so that added or removed ports show up in it.
    NetGlance.portlist.addPortListChangeListener(table);
    this.add(new JScrollPane(table), BorderLayout.CENTER);

    // Create the bottom panel
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));

    add = new JButton("Add Port...");
    remove = new JButton("Remove Port");
    clear = new JButton("Clear");

    add.addActionListener(this);
    remove.addActionListener(this);
    clear.addActionListener(this);

    // Assemble the bottom panel
    buttons.add(add);
    buttons.add(remove);
    buttons.add(clear);
    
    // Add a tooltip.
    table.setToolTipText("Right-click (control-click) for menu,\n" +
                         "Double-click to change");
                         
    // Create an object that looks for URLs dropped on the panel
    target = new DropTarget(this, this);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource().equals(add))
      addClicked();
    else if (e.getSource().equals(remove))
      removeClicked();
    else if (e.getSource().equals(clear))
      clearClicked();
  }
  
  //-------------------------------------------------
  // USER ACTIONS
  //-------------------------------------------------
  /** The add button was pressed **/
  private void addClicked()
  {
    System.out.println("addClicked");
  }
  
  /** The remove button was pressed **/
  private void removeClicked()
  {
  }
  
  /** The clear button was pressed **/
  private void clearClicked()
  {
  }
  
  //-------------------------------------------------
  // DragAndDrop ACTIONS
  //-------------------------------------------------
  /** A drag enter event has ocurred. */
  public void dragEnter(DropTargetDragEvent e) 
  {
  }

  /** A drag exit event has ocurred. */
  public void dragExit(DropTargetEvent e) 
  {
  }

  /** A drag over event has ocurred. */
  public void dragOver(DropTargetDragEvent e) 
  {
  }

  /** A drop event has ocurred. */
  public void drop(DropTargetDropEvent e) 
  {
    // This stays false unless a Port was created and put into the list, and it is reported through
    // dropComplete.
    boolean	success = false;

    // Looking for a URL transfer
    DataFlavor[] flavors = e.getCurrentDataFlavors();
    DataFlavor   match = null;

    // The first supported flavor whose representation class is URL wins. Drops that offer no such
    // flavor are rejected.
    for(int i=0; i<flavors.length && match == null; ++i)
    {
      if(e.isDataFlavorSupported(flavors[i]) && URL.class.equals(flavors[i].getRepresentationClass()))
        match = flavors[i];
    }

    if(match != null)
    {
      // The drop has to be accepted before the transfer data is read.
      e.acceptDrop(DnDConstants.ACTION_LINK);
      Transferable t = e.getTransferable();

      try
      {
        // The transfer data is the URL object for the chosen flavor. If reading it throws, nothing
        // is added and success stays false.
        Port p = new Port(t.getTransferData(match));
        NetGlance.portlist.put(p);
        success = true;
      }
      catch(UnsupportedFlavorException ufe)
      {
        System.err.println(ufe);
      }
      catch(IOException ioe)
      {
        System.err.println(ioe);
      }
    }
    else
      e.rejectDrop();

    // This is reached on every path, rejected drops included, and reports whether a port was
    // added.
    e.dropComplete(success);
  }

  /** A drop action change event has ocurred. */
  public void dropActionChanged(DropTargetDragEvent e) 
  {
  }
}
