package say.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * STAND-IN for the font chooser library that PortLabelDialog's "Font..." button
 * uses (package say.swing), which no registry here serves. A small working
 * replacement written from PortLabelDialog's calls alone: a modal dialog with the
 * installed font families, the four styles and a size.
 */
public class JFontChooser extends JPanel implements ActionListener
{
    public static final int OK_OPTION = 0;
    private static final int CANCEL_OPTION = 1;

    // The index of each style is its java.awt.Font style value.
    private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};

    private JList families, styles;
    private JSpinner size;
    private JButton okay, cancel;
    private JDialog dialog;
    private int result;

    public JFontChooser()
    {
        super(new BorderLayout());

        families = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment()
                             .getAvailableFontFamilyNames());
        families.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        styles = new JList(STYLES);
        styles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        size = new JSpinner(new SpinnerNumberModel(12, 1, 999, 1));

        JPanel lists = new JPanel(new GridLayout(1, 2));
        lists.add(new JScrollPane(families));
        lists.add(new JScrollPane(styles));

        JPanel sizePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sizePane.add(new javax.swing.JLabel("Size:"));
        sizePane.add(size);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        cancel = new JButton("Cancel");
        okay = new JButton("OK");
        cancel.addActionListener(this);
        okay.addActionListener(this);
        buttons.add(cancel);
        buttons.add(okay);

        JPanel south = new JPanel(new BorderLayout());
        south.add(sizePane, BorderLayout.WEST);
        south.add(buttons, BorderLayout.EAST);

        add(lists, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);

        setSelectedFont(new Font(Font.SERIF, Font.PLAIN, 12));
    }

    /** Preselects the font's family, style and size. */
    public void setSelectedFont(Font font)
    {
        families.setSelectedValue(font.getFamily(), true);
        styles.setSelectedIndex(font.getStyle());
        size.setValue(Integer.valueOf(font.getSize()));
    }

    /** The font made from the chosen family, style and size. */
    public Font getSelectedFont()
    {
        return new Font((String) families.getSelectedValue(), styles.getSelectedIndex(),
                        ((Integer) size.getValue()).intValue());
    }

    /**
     * Shows the chooser in a modal dialog over the parent. Returns OK_OPTION only
     * when OK is pressed.
     */
    public int showDialog(Component parent)
    {
        Window owner = (parent instanceof Window) ? (Window) parent
                                                  : SwingUtilities.getWindowAncestor(parent);
        dialog = new JDialog(owner, "Select Font", JDialog.ModalityType.APPLICATION_MODAL);
        dialog.getContentPane().add(this);
        dialog.setSize(420, 300);
        dialog.setLocationRelativeTo(parent);

        result = CANCEL_OPTION;
        dialog.setVisible(true);
        dialog.getContentPane().remove(this);
        dialog.dispose();
        return result;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (okay.equals(e.getSource()))
            result = OK_OPTION;
        dialog.setVisible(false);
    }
}
