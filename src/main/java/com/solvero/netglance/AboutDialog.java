package com.solvero.netglance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Implements a simple, but nice looking, <code>JDialog</code> to display your
 * program's name, version, and copyright information; and a Java Info button
 * to display all the System Properties via <code>JavaInfoDialog</code>.  The
 * specified logo is displayed at the top of the window.
 */
public class AboutDialog extends JDialog
    implements ActionListener
{
    private JButton close;
    private JButton info;

    private JFrame parent;

    /**
     * Create the dialog.
     */
    public AboutDialog(JFrame parent, String appName, String appVersion,
                       String logoImage)
    {
        // Modal, so any dialog opened from here blocks input to the parent frame until it is
        // hidden.
        super(parent, "About " + appName, true);

        this.parent = parent;

        getContentPane().setLayout(new BorderLayout());

        // add the image
        try
        {
            // getSystemResource returns null for a missing resource, and the catch below relies on
            // that null making the ImageIcon constructor throw, so the dialog still opens without
            // a logo.
            getContentPane().add(new JLabel
                                 (new ImageIcon(ClassLoader.getSystemResource(logoImage)),
                                  SwingConstants.CENTER), BorderLayout.NORTH);
        }
        catch (NullPointerException e)
        {
            System.out.println("missing logo image");
        }

        // add the version number
        JPanel littlePanel = new JPanel(new GridLayout(5, 1));
        // The grid has five rows, but only three or four labels are added, so the bottom rows stay
        // empty as spacing.
        littlePanel.add(new JLabel("Version " + appVersion,
                                   SwingConstants.CENTER));

        // add the copyright notice
        littlePanel.add(new JLabel("Copyright © 2004-2009, Acme Apps "
                                   + "Co.",
                                   SwingConstants.CENTER));

        // if the app is not registered, nag.  Otherwise, print the user's
        // name and reg key.
        if (Registration.isValid())
        {
            // The user name and key come from the stored prefs, not from the registration check
            // itself.
            littlePanel.add(new JLabel("Registered to: "
                                       + NetGlance.prefs.getUserName(),
                                       SwingConstants.CENTER));
            littlePanel.add(new JLabel("License: "
                                       + NetGlance.prefs.getRegKey(),
                                       SwingConstants.CENTER));
        }
        else
        {
            littlePanel.add(new JLabel(Registration.NAG,
                                       SwingConstants.CENTER));
        }

        getContentPane().add(littlePanel, BorderLayout.CENTER);

        // the buttons go along the bottom
        JPanel smallPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        info = new JButton("Java Info...");
        close = new JButton("Close");

        close.addActionListener(this);
        info.addActionListener(this);

        smallPanel.add(info);
        smallPanel.add(close);

        getContentPane().add(smallPanel, BorderLayout.SOUTH);

        // The size is fixed and is not packed to the content, so longer names or keys may be cut
        // off.
        setSize(340, 270);

        // A null parent is allowed when the main window is hidden or iconified; the dialog is then
        // not placed relative to any frame.
        if (parent != null)
            setLocationRelativeTo(parent);
    }

    public void actionPerformed(ActionEvent event)
    {
        // Close only hides the dialog. Each About request builds a fresh instance.
        if (event.getSource().equals(close))
        {
            this.setVisible(false);
        }
        else if (event.getSource().equals(info))
        {
            (new JavaInfoDialog(parent)).setVisible(true);
        }
    }
}
