/*
 * Opens a modal dialog listing every Java system property as name=value lines in a read-only,
 * scrollable text area. The list is filled once, in the constructor, so it reflects the properties
 * as they stood when the dialog was created.
 */
package com.solvero.netglance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * JavaInfoDialog prints out the system properties section of the Java RE.
 */
public class JavaInfoDialog extends JDialog
    implements ActionListener
{
    private JButton close;
    private JTextArea textView;

    /**
     * Create the dialog.
     */
    public JavaInfoDialog(Frame parent)
    {
        super(parent, "Java Information", true);

        getContentPane().setLayout(new BorderLayout());
        textView = new JTextArea();
        textView.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(textView);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // the close button goes along the bottom
        JPanel smallPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        close = new JButton("Close");
        close.addActionListener(this);

        smallPanel.add(close);

        getContentPane().add(smallPanel, BorderLayout.SOUTH);

        setSize(300, 400);
        fillScreen();
    }

    public void actionPerformed(ActionEvent event)
    {
        // Close is the only component with this listener, so any event it receives just hides the
        // dialog.
        setVisible(false);
    }

    /**
     * Print all of the properties in the Swing text area component.
     */
    private void fillScreen()
    {
        String propName;

        Properties props = System.getProperties();
        // propertyNames() also includes names that exist only in default properties, and its order
        // follows the underlying table rather than being sorted.
        Enumeration names = props.propertyNames();

        while (names.hasMoreElements())
        {
            propName = names.nextElement().toString();
            // Each entry ends with the platform line separator, so the text area shows one
            // property per line.
            textView.append(propName + "="
                            + props.getProperty(propName)
                            + System.getProperty("line.separator"));
        }
    }
}
