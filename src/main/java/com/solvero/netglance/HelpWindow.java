/*
 * Shows a bundled HTML help document in a read-only pane and keeps a stack of visited anchor names
 * so Back can retrace in-page jumps. Clicking a link or Top pushes the current anchor, scrolls to
 * the new one and makes it current; Back pops entries until it finds a non-null one and scrolls
 * there. Every jump goes through scrollToReference, which searches the loaded document for an
 * anchor tag whose name matches.
 */
package com.solvero.netglance;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Stack;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class HelpWindow extends JFrame
    implements ActionListener, HyperlinkListener
{
    private static final String HOME_TAG = "home";

    private JTextPane textView;
    private JButton close;
    private JButton home;
    private JButton back;
    /**
     * Holds earlier values of currentRef, newest on top; entries may be null when a followed link
     * carried no fragment.
     */
    private Stack history;
    private String currentRef;

    public HelpWindow(String appName, String helpdoc)
    {
        super(appName + " Documentation");

        getContentPane().setLayout(new BorderLayout());

        // add the navigation buttons
        JPanel littlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        back = new JButton("Back");
        back.addActionListener(this);
        back.setEnabled(false);
        home = new JButton("Top");
        home.addActionListener(this);
        littlePanel.add(back);
        littlePanel.add(home);
        getContentPane().add(littlePanel, BorderLayout.NORTH);

        // set up the HTML viewer
        textView = new JTextPane();
        textView.setContentType("text/html; charset=ISO-8859-1");
        // Tells the HTML reader to ignore charset meta tags in the page, so the ISO-8859-1 set
        // above stays in force.
        textView.getDocument().putProperty("IgnoreCharsetDirective",
                                           Boolean.TRUE);
        textView.setEditable(false);
        textView.addHyperlinkListener(this);
        JScrollPane scrollPane = new JScrollPane(textView);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // close button along the bottom
        JPanel bpanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        close = new JButton("Close");
        close.addActionListener(this);
        bpanel.add(close);

        JPanel littlePanel2 = new JPanel();
        littlePanel2.add(new JLabel("Also available online at: "
                                    + "http://www.acmeapps.example"));
        JPanel bigPanel = new JPanel(new GridLayout(1, 2));
        bigPanel.add(littlePanel2);
        bigPanel.add(bpanel);

        getContentPane().add(bigPanel, BorderLayout.SOUTH);

        setSize(640, 480);

        history = new Stack();
        currentRef = HOME_TAG;

        try
        {
            // If the resource can't be loaded, the exception text is shown in place of the help
            // page.
            textView.setPage(ClassLoader.getSystemResource(helpdoc));
        }
        catch (IOException e)
        {
            textView.setText(e.toString());
        }

    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource().equals(close))
        {
            setVisible(false);
        }
        else if (event.getSource().equals(back))
        {
            // Example: starting at home, clicking a link to #intro pushes home; Top then pushes
            // intro; Back shows intro, and a second Back shows home and, with the stack now empty,
            // disables the button.
            Object obj = null;

            // skip any null entries in the history
            while (obj == null && !history.isEmpty())
                obj = history.pop();

            if (obj != null)
            {
                currentRef = obj.toString();
                scrollToReference(currentRef);
            }

            // Back is disabled only once the stack is empty.
            if (history.isEmpty())
                back.setEnabled(false);
        }
        else if (event.getSource().equals(home))
        {
            back.setEnabled(true);
            history.push(currentRef);
            scrollToReference(HOME_TAG);
            currentRef = HOME_TAG;
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            back.setEnabled(true);
            // The anchor being left is pushed before currentRef changes; reversing these steps
            // would push the destination instead.
            history.push(currentRef);
            // getRef() gives the URL's fragment, or null when there is none; that null is pushed
            // on the next jump and skipped later by Back, while scrolling to null matches no
            // anchor and leaves the view where it is.
            scrollToReference(e.getURL().getRef());
            currentRef = e.getURL().getRef();
        }
    }

    private void scrollToReference(String reference) {
        Document d = textView.getDocument();
        if (d instanceof HTMLDocument) {
            HTMLDocument doc = (HTMLDocument)d;
            HTMLDocument.Iterator iter =
                doc.getIterator(HTML.Tag.A);
            // The loop doesn't stop at the first match, so if several anchors share the name each
            // is scrolled to in turn and the last one decides the final position.
            for (; iter.isValid(); iter.next()) {
                AttributeSet a = iter.getAttributes();
                String nm = (String)a.getAttribute(HTML.Attribute.NAME);
                if ((nm != null) && nm.equals(reference)) {
                    // found the anchor, scroll it to the top of the view
                    try {
                        Rectangle r = textView.modelToView(iter.getStartOffset());
                        if (r != null) {
                            // Stretching the target rectangle to the viewport's height makes
                            // scrollRectToVisible place the anchor at the top rather than just
                            // bring it into view at the bottom.
                            r.height = textView.getVisibleRect().height;
                            textView.scrollRectToVisible(r);
                        }
                    } catch (BadLocationException e) {
                        textView.getToolkit().beep();
                    }
                }
            }
        }
    }
}
