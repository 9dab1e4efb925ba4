package com.solvero.netglance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The preferences dialog for NetGlance.  It holds generic
 * and network PrefsPanels.  All the work is delegated to
 * the individual pages.
 */
public class PrefsWindow extends JDialog implements ActionListener
{
  private Vector tabs;
  private JButton save, cancel;

  public PrefsWindow(JFrame parent, String appName)
  {
    // The dialog is modal, so setVisible(true) blocks the caller until actionPerformed hides it.
    super(parent, appName + " Preferences", true);

    // Create the GUI
    getContentPane().setLayout(new BorderLayout());

    JTabbedPane tabbed_pane = new JTabbedPane();
    tabs = new Vector();
    // JTabbedPane.add(String, Component) returns the component, so tabs holds the panels
    // themselves, in tab order, ready for save().
    tabs.addElement(tabbed_pane.add(GeneralPrefs.NAME, new GeneralPrefs()));
    tabs.addElement(tabbed_pane.add(NetworkPrefs.NAME, new NetworkPrefs()));
    getContentPane().add(tabbed_pane, BorderLayout.CENTER);

    // Create the save and cancel buttons
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    save = new JButton("Save");
    save.addActionListener(this);
    buttons.add(save);

    cancel = new JButton("Cancel");
    cancel.addActionListener(this);
    buttons.add(cancel);

    getContentPane().add(buttons, BorderLayout.SOUTH);

    // Size the window
    setSize(440, 280);

    // Center the window
    if (parent != null)
      setLocationRelativeTo(parent);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Any other source, Cancel included, skips saving. Both paths then hide the dialog, and
    // nothing is disposed.
    if (e.getSource().equals(save))
    {
      Enumeration pages = tabs.elements();

      while (pages.hasMoreElements())
        ((PrefsPanel) pages.nextElement()).save();
    }

    // Close the window if we're here
    setVisible(false);
  }
}
