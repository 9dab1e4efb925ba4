/*
 * Modal dialog that collects a name and a key in two text fields. Its register button stores both,
 * trimmed, through NetGlance.prefs and sets accepted; cancel clears it. showRegisterDialog blocks
 * on setVisible until a button hides the dialog, then returns accepted, so a true result means the
 * values were already stored.
 */
package com.solvero.netglance;

import com.solvero.util.GridBagPanel;
import com.solvero.util.Rot13;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog used for sucking in the registration info.
 */
public class RegisterDialog extends JDialog implements ActionListener
{
  private JButton reg, cancel;
  private JTextField name, code;
  private boolean accepted;

  public RegisterDialog(JFrame parent, String appName)
  {
    // The final true makes the dialog modal, which is what lets showRegisterDialog block until the
    // dialog is hidden.
    super(parent, Rot13.rot13("Ertvfgre ") + appName, true);

    // Create the GUI
    getContentPane().setLayout(new BorderLayout());

    GridBagPanel tf_panel = new GridBagPanel();

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.0;

    c.insets = new Insets(3, 3, 3, 3);

    name = new JTextField();
    code = new JTextField();

    tf_panel.addComponent(new JLabel(Rot13.rot13("Anzr:")),  c, 0, 0, 1, 1);
    tf_panel.addComponent(new JLabel(Rot13.rot13("Xrl:")), c, 0, 1, 1, 1);
    // Labels in column 0 keep weight 0.0 while the fields in column 1 get 5.0, so any extra width
    // goes to the text fields.
    c.weightx = 5.0;
    tf_panel.addComponent(name,  c, 1, 0, 1, 1);
    tf_panel.addComponent(code, c, 1, 1, 1, 1);

    getContentPane().add(tf_panel, BorderLayout.CENTER);

    // Create the register and cancel buttons
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    reg = new JButton(Rot13.rot13("Ertvfgre"));
    reg.addActionListener(this);
    buttons.add(reg);

    cancel = new JButton(Rot13.rot13("Pnapry"));
    cancel.addActionListener(this);
    buttons.add(cancel);

    getContentPane().add(buttons, BorderLayout.SOUTH);

    // Size the window
    setLocationRelativeTo(parent);
    setSize(300, 130);
    
    accepted = false;
  }
  
  /** Create a register dialog and show it (blocking) **/
  public static boolean showRegisterDialog(JFrame parent, String app_name)
  {
    RegisterDialog dialog = new RegisterDialog(parent, app_name);
    dialog.setVisible(true);
    // Closing the dialog from its window frame hides it without either handler running, so
    // accepted keeps the false set in the constructor.
    return dialog.accepted;
  }

  public void actionPerformed(ActionEvent e)
  {
    // Any source other than reg is handled as cancel.
    if (e.getSource().equals(reg))
      regClicked();
    else
      cancelClicked();
  }
  
  private void regClicked()
  {
    // Store the name and key
    NetGlance.prefs.setUserName(name.getText().trim());
    NetGlance.prefs.setRegKey(code.getText().trim());
    
    accepted = true;
    
    // Close the window if we're here
    setVisible(false);
  }
  
  private void cancelClicked()
  {
    accepted = false;
    
    // Close the window if we're here
    setVisible(false);
  }
}
