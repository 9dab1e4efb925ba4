package com.solvero.netglance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import say.swing.JFontChooser;

/**
 * Non-modal editor for a port's label. Edits are applied straight to the label passed in, as a
 * live preview, and are undone on Cancel or window close.
 */
public class PortLabelDialog extends JDialog implements ActionListener, DocumentListener,
		ChangeListener, WindowListener {
	
	private JButton cancel, okay;
	private boolean wasCancelled = false; 
	
	private JTextField text;
	private JButton fontButton;

	// Alignment options

	private JToggleButton topLeft,
						topCenter,
						topRight,
						middleLeft,
						center,
						middleRight,
						bottomLeft,
						bottomCenter,
						bottomRight;
	private ButtonGroup align;

	private JColorChooser colorChooser;
	
	// Preview panel
	
	private JPanel samplePanel;
	private JLabel sampleText;
	
	private JLabel originalLabel;
	
	private boolean okayClicked = false;
	
	private Port port;
	
	/**
	 * Dialog allowing modification of label properties for the given port.
	 * 
	 * @param parent	the window of the port this label is associated with.
	 * 
	 * @param label		the current label settings. If null, the default will be used.
	 */
	public PortLabelDialog(PortWindow parent, JLabel label) {
		// parent must be non-null and have a port, since its name is read for the title.
		super(parent, "Edit Label: " + parent.getPort().getName(), false);
		
		// Defaults
		
		port = parent.getPort();
		
		text = new JTextField(30);
		
		if (label == null)
			label = new JLabel();	// use default label
		
		addWindowListener(this);
		
		// Save an un-modified version to restore if the dialog is cancelled
		
		originalLabel = new JLabel();
		originalLabel.setText(label.getText());
		originalLabel.setFont(label.getFont());
		originalLabel.setForeground(label.getForeground());
		originalLabel.setHorizontalAlignment(label.getHorizontalAlignment());
		originalLabel.setVerticalAlignment(label.getVerticalAlignment());
		
		// The caller's label itself is edited, so changes show at once in the port window.
		sampleText = label;		// the actual displayed label
		
		// Build the interface
		
		text.setText(label.getText());
		text.getDocument().addDocumentListener(this);

		fontButton = new JButton("Font...");
		fontButton.addActionListener(this);
		
		JPanel textPane = new JPanel();
		textPane.add(new JLabel("Label:"));
		textPane.add(text);
		textPane.add(fontButton);
		
		JPanel colorpick = new JPanel(new GridLayout(2, 1));
		colorpick.add(getColorPanel(label));
		colorpick.add(getAlignPanel(label));
		
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		cancel = new JButton("Cancel");
		okay = new JButton("OK");
		// OK stays disabled unless Registration.isValid() returns true, so only Cancel can close
		// with a result.
		okay.setEnabled(Registration.isValid());
		cancel.addActionListener(this);
		okay.addActionListener(this);
		buttonPane.add(cancel);
		buttonPane.add(okay);

		getContentPane().add(textPane, BorderLayout.NORTH);
		getContentPane().add(colorpick, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		pack();
		
	}//constructor
	
	/**
	 * Create a JPanel with a color chooser set to the label's current color.
	 * The RGB and HSB chooser tabs are removed.
	 * 
	 * @param lab the label to initialize the panel.
	 * 
	 * @return the JPanel with the color chooser.
	 */
	private JPanel getColorPanel(JLabel lab) {
		JPanel pane = new JPanel();
		
		pane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						"Color:"
						),
						BorderFactory.createEmptyBorder(5, 10, 10, 10)
		));
		
		colorChooser = new JColorChooser();
		
		if (lab != null)
			colorChooser.setColor(lab.getForeground());
		
		AbstractColorChooserPanel[] panels = colorChooser.getChooserPanels();
		
		for (int i = 0; i < panels.length; i++) {
			String pName = panels[i].getClass().getName();
			// Panels are matched by class name; when no names match, all tabs are kept.
			if (pName.equals("javax.swing.colorchooser.DefaultRGBChooserPanel"))
				colorChooser.removeChooserPanel(panels[i]);
			else if (pName.equals("javax.swing.colorchooser.DefaultHSBChooserPanel"))
				colorChooser.removeChooserPanel(panels[i]);
		}//for
		
		// An empty preview panel hides the chooser's own preview, since the live label serves as
		// one.
		colorChooser.setPreviewPanel(new JPanel());
		colorChooser.getSelectionModel().addChangeListener(this);
		
		pane.add(colorChooser);
		return pane;
	}//getColorPanel
	
	/**
	 * Create a JPanel for alignment selection. Use a grid layout with
	 * JToggleButtons instead of text JButtons.
	 * 
	 * @param lab	the label to use for initial alignment setting
	 * 
	 * @return a JPanel with JToggleButtons for alignment settings
	 */
	private JPanel getAlignPanel(JLabel lab) {
		JPanel pane = new JPanel(new GridLayout(3, 3));
		
		pane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createEtchedBorder(),
						"Location:"
						),
						BorderFactory.createEmptyBorder(5, 10, 10, 10)
		));
		
		topLeft = new JToggleButton();
		topCenter = new JToggleButton();
		topRight = new JToggleButton();
		middleLeft = new JToggleButton();
		center = new JToggleButton();
		middleRight = new JToggleButton();
		bottomLeft = new JToggleButton();
		bottomCenter = new JToggleButton();
		bottomRight = new JToggleButton();
		topLeft.addActionListener(this);
		topCenter.addActionListener(this);
		topRight.addActionListener(this);
		middleLeft.addActionListener(this);
		center.addActionListener(this);
		middleRight.addActionListener(this);
		bottomLeft.addActionListener(this);
		bottomCenter.addActionListener(this);
		bottomRight.addActionListener(this);
		
		align = new ButtonGroup();
		align.add(topLeft);
		align.add(topCenter);
		align.add(topRight);
		align.add(middleLeft);
		align.add(center);
		align.add(middleRight);
		align.add(bottomLeft);
		align.add(bottomCenter);
		align.add(bottomRight);
		
		pane.add(topLeft);
		pane.add(topCenter);
		pane.add(topRight);
		pane.add(middleLeft);
		pane.add(center);
		pane.add(middleRight);
		pane.add(bottomLeft);
		pane.add(bottomCenter);
		pane.add(bottomRight);
		
		// Set the default button selection
		
		if (lab != null) {

			int hal = lab.getHorizontalAlignment();
			int val = lab.getVerticalAlignment();
			
			// LEADING and TRAILING count as left and right, so at most one button matches; if none
			// does, no button is selected.
			topLeft.setSelected(val == SwingConstants.TOP &&
								(hal == SwingConstants.LEFT || hal == SwingConstants.LEADING));
			topCenter.setSelected(val == SwingConstants.TOP &&
								  hal == SwingConstants.CENTER);
			topRight.setSelected(val == SwingConstants.TOP &&
								 (hal == SwingConstants.RIGHT || hal == SwingConstants.TRAILING));
			middleLeft.setSelected(val == SwingConstants.CENTER &&
								   (hal == SwingConstants.LEFT || hal == SwingConstants.LEADING));
			center.setSelected(val == SwingConstants.CENTER &&
							   hal == SwingConstants.CENTER);
			middleRight.setSelected(val == SwingConstants.CENTER &&
								    (hal == SwingConstants.RIGHT || hal == SwingConstants.TRAILING));
			bottomLeft.setSelected(val == SwingConstants.BOTTOM &&
								   (hal == SwingConstants.LEFT || hal == SwingConstants.LEADING));
			bottomCenter.setSelected(val == SwingConstants.BOTTOM &&
									 hal == SwingConstants.CENTER);
			bottomRight.setSelected(val == SwingConstants.BOTTOM &&
									(hal == SwingConstants.RIGHT || hal == SwingConstants.TRAILING));
			
		} else {
			// set the default
			
			center.setSelected(true);
		}//if
		
		return pane;
	}//getAlignPanel
	
	/**
	 * Create a JPanel with the sample label text.
	 * 
	 * @param lab the label for initial font, size, and foreground color settings.
	 * 
	 * @return a JPanel with the specified text
	 */
	private JPanel getSamplePanel(JLabel lab) {
		CompoundBorder border = BorderFactory.createCompoundBorder(
									BorderFactory.createTitledBorder(
											BorderFactory.createEtchedBorder(),
											"Preview:"),
									BorderFactory.createEmptyBorder(5, 10, 10, 10));
		
		samplePanel = new JPanel();
		samplePanel.setLayout(new BorderLayout());
		samplePanel.setBorder(border);
		
		if (lab == null || lab.getText().length() <= 0)
			sampleText = new JLabel("The Quick Brown Fox Jumped Over The Lazy Dog", SwingConstants.CENTER);
		else
			sampleText = lab;
				
		samplePanel.add(sampleText, BorderLayout.CENTER);
		
		return samplePanel;
	}//getSamplePanel
	
	/**
	 * Is the dialog box to be cancelled or was a new label created?
	 * 
	 * @return	true if cancelled, false otherwise.
	 */
	public boolean wasCancelled() {
		return wasCancelled;
	}//wasCancelled
	
	/**
	 * Event handler for the reason the application exists: updating the label.
	 * 
	 * @param e the fired event.
	 */
	public void insertUpdate(DocumentEvent e) {
		sampleText.setText(text.getText());
	}//insertUpdate
	
	/**
	 * Event handler for the reason the application exists: updating the label.
	 * 
	 * @param e the fired event.
	 */
	public void removeUpdate(DocumentEvent e) {
		sampleText.setText(text.getText());
	}//removeUpdate
	
	/**
	 * Event handler for the reason the application exists: updating the label.
	 * 
	 * @param e the fired event.
	 */
	public void changedUpdate(DocumentEvent e) {
		sampleText.setText(text.getText());
	}//changedUpdate

	/**
	 * Update the preview label if the user selects a different color in the
	 * chooser dialog.
	 * 
	 * @param e the fired event.
	 */
	public void stateChanged(ChangeEvent e) {
		Color col = colorChooser.getColor();
		sampleText.setForeground(col);
	}//stateChanged

	/**
	 * Handle events for the single-instance component of the dialog (the buttons).
	 * 
	 * @param e the fired event (button click).
	 */
	public void actionPerformed(ActionEvent e) {
		if (cancel.equals(e.getSource())) {
			cancelClicked();
		} else if (okay.equals(e.getSource())) {
			okayClicked = true;
			setVisible(false);
			// setLabel copies the label's current properties into the port and fires
			// LABEL_CHANGED, so listeners can save them.
			port.setLabel(sampleText);	// safe because it always fires an event
		} else if (fontButton.equals(e.getSource())) {
			JFontChooser fDlg = new JFontChooser();
			fDlg.setSelectedFont(sampleText.getFont());
			
			int result = fDlg.showDialog(this);
			if (result == JFontChooser.OK_OPTION) {
				Font font = fDlg.getSelectedFont();
				sampleText.setFont(font);
			}//if
			
		} else if (e.getSource() instanceof JToggleButton) {
			// Any other toggle button must be one of the nine alignment buttons.
			changeAlignment(e.getSource());
		}//if
		
	}//actionPerformed
	
	/**
	 * Reset the colors, etc. and close the dialog.
	 */
	private void cancelClicked() {
		wasCancelled = true;
		sampleText.setText(originalLabel.getText());
		sampleText.setFont(originalLabel.getFont());
		sampleText.setForeground(originalLabel.getForeground());
		sampleText.setHorizontalAlignment(originalLabel.getHorizontalAlignment());
		sampleText.setVerticalAlignment(originalLabel.getVerticalAlignment());
		setVisible(false);
	}//cancelClicked

	/**
	 * Update the preview label with the selected alignment.
	 * 
	 * @param button the button selected
	 */
	private void changeAlignment(Object button) {
		
		// The column of the button sets the horizontal alignment and its row sets the vertical
		// one.
		if (button.equals(topLeft) || button.equals(middleLeft) || button.equals(bottomLeft))
			sampleText.setHorizontalAlignment(SwingConstants.LEFT);
		else if (button.equals(topCenter) || button.equals(center) || button.equals(bottomCenter))
			sampleText.setHorizontalAlignment(SwingConstants.CENTER);
		else if (button.equals(topRight) || button.equals(middleRight) || button.equals(bottomRight))
			sampleText.setHorizontalAlignment(SwingConstants.RIGHT);
			
		if (button.equals(topLeft) || button.equals(topCenter) || button.equals(topRight))
			sampleText.setVerticalAlignment(SwingConstants.TOP);
		else if (button.equals(middleLeft) || button.equals(center) || button.equals(middleRight))
			sampleText.setVerticalAlignment(SwingConstants.CENTER);
		else if (button.equals(bottomLeft) || button.equals(bottomCenter) || button.equals(bottomRight))
			sampleText.setVerticalAlignment(SwingConstants.BOTTOM);

	}//changeAlignment

	/**
	 * Catches the "X" click on the window frame, which is an immediate cancel (but, not
	 * a loss of local settings).
	 * 
	 * @param e the event
	 */
	public void windowClosing(WindowEvent e) {
		// Restores the original label only when neither OK nor Cancel already closed the dialog.
		if (!okayClicked && !wasCancelled)
			cancelClicked();
	}//windowClosing

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	
}//PortLabelDialog
