/*
 * Shows text from a file or a stream in a read-only, scrollable modal dialog with a Close button;
 * each constructor builds the screen first, then loads the text, and on a read failure shows the
 * exception text instead.
 */
package com.solvero.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Modal dialog showing read-only text from a file or stream.
 */
public class TextFileViewerDialog extends JDialog implements ActionListener {

	private JTextPane textView;
	private JScrollPane textScroller;
	private JButton close;
	
	public TextFileViewerDialog(JFrame parent, File file)
	{
		super(parent, file.getName(), true);
		buildScreen();
        // Decodes with the platform default charset; both are closed even when reading fails.
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis)) {
            textView.read(isr, file);
        } catch (IOException ioe) {
            textView.setText(ioe.toString());
        }
	}
	
	public TextFileViewerDialog(JFrame parent, String title, InputStream input)
	{
		super(parent, title, true);
		buildScreen();
        try {
            // Closing this reader also closes the caller's stream, which happens only after a
            // successful read.
            InputStreamReader isr = new InputStreamReader(input);
            textView.read(isr, "");
            isr.close();
        } catch (IOException ioe) {
            textView.setText(ioe.toString());
        }
	}

	public void actionPerformed(ActionEvent ae)
	{
		// The source check keeps any other registered event source from disposing the dialog.
		if (ae.getSource().equals(close)) dispose();
	}
	
	private void buildScreen()
	{
		textView = new JTextPane();
		textView.setEditable(false);
		textScroller = new JScrollPane(textView);
		getContentPane().add(textScroller, BorderLayout.CENTER);
		
		// The false argument turns off double buffering for the button panel.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT), false);
        close = new JButton("Close");
        buttonPanel.add(close);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        // Overrides the packed size, so the window always opens at 580 by 300.
        setSize(580, 300);
        
        close.addActionListener(this);
	}
	
}
