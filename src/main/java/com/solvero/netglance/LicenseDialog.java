/*
 * Shows a license text in a modal dialog and reports whether the user accepted it. Callers use the
 * static showLicenseDialog, which builds the dialog, blocks while it is shown, then disposes it
 * and returns the choice. Only the Yes and No buttons end the dialog: the window's close control
 * is disabled and instead triggers an error message through the parent main window.
 */
package com.solvero.netglance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

public class LicenseDialog extends JDialog
    implements ActionListener, WindowListener
{
    private JButton yes;
    private JButton no;

    /**
     * Starts false and is set only by the Yes or No button, so the result reflects the button that
     * closed the dialog.
     */
    private boolean accepted;

    private MainWindow mainwin;

    private LicenseDialog(MainWindow parent, String appName,
                          String licenseLocation)
    {
        super(parent, appName + " License Agreement", true);

        getContentPane().setLayout(new BorderLayout());

        JTextPane textView = new JTextPane();
        textView.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textView);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // the buttons go along the bottom
        JPanel smallPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        yes = new JButton("Yes, I accept the terms of this license.");
        yes.addActionListener(this);
        smallPanel.add(yes);
        no = new JButton("No, thanks.");
        no.addActionListener(this);
        smallPanel.add(no);

        getContentPane().add(smallPanel, BorderLayout.SOUTH);

        setSize(500, 300);
        setLocationRelativeTo(parent);

        mainwin = parent;
        addWindowListener(this);
        // Without this the close box would hide the dialog with accepted still false, which the
        // caller would read as a refusal.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        try
        {
            textView.setPage(ClassLoader.getSystemResource(licenseLocation));
        } catch (IOException e) {
            textView.setText(e.toString());
        }
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource().equals(yes))
        {
            accepted = true;
        }
        else if (event.getSource().equals(no))
        {
            accepted = false;
        }

        setVisible(false);
    }

    public static boolean showLicenseDialog(MainWindow parent,
                                            String appName,
                                            String licenseLocation)
    {
        LicenseDialog dialog = new LicenseDialog(parent, appName,
            licenseLocation);
        // setVisible(true) on this modal dialog blocks until actionPerformed hides it, so the
        // field read below already holds the user's choice.
        dialog.setVisible(true);
        // The field stays readable after dispose(), which only releases the window's native
        // resources.
        dialog.dispose();
        return dialog.accepted;
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    /**
     * Reports through the parent passed to the constructor; the dialog itself stays open.
     */
    public void windowClosing(WindowEvent e)
    {
        // the dialog stays open until the user picks Yes or No
        mainwin.showErrorDialog("You must select Yes or No.");
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }
}
