/*
 * Builds a two-row preferences panel: one row holds a 0–60 minute slider for the default update
 * interval, the other a checkbox for showing the Setup window at launch plus a button that opens
 * it at once. Both controls start from the values in NetGlance.prefs, and changes reach the prefs
 * only when save() is called.
 */
package com.solvero.netglance;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * Provides a <code>PrefsPanel</code> containing general preferences for an
 * application.
 */
public class GeneralPrefs extends PrefsPanel
   implements ActionListener
{
    public static String NAME = "General";

    private JCheckBox showsetup;

    private JSlider refresh;

    private JButton shownow;

    public GeneralPrefs() {
        super(new GridLayout(2,1));

        JPanel p = new JPanel();

        JLabel l = new JLabel("Default Update Interval (minutes):");
        p.add(l);
        // The stored default must lie within 0–60, since JSlider's range model rejects a starting
        // value outside its bounds.
        refresh = new JSlider(0, 60,
                           NetGlance.prefs.getDefaultRefresh());
        refresh.setMajorTickSpacing(10);
        refresh.setMinorTickSpacing(5);
        refresh.setPaintTicks(true);
        refresh.setPaintLabels(true);
        p.add(refresh);

        JPanel p2 = new JPanel();

        showsetup = new JCheckBox("Show Setup window on launch");
        showsetup.setSelected(NetGlance.prefs.showSetupAtLaunch());
        shownow = new JButton("Show Setup Now");
        shownow.addActionListener(this);
        p2.add(showsetup);
        p2.add(shownow);

        add(p);
        add(p2);
    }

    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource().equals(shownow)) {
            NetGlance.showMainWindow();
        }
    }

    /**
     * Copies both controls back into the prefs; until this runs, moving the slider or toggling the
     * box changes nothing stored.
     */
    public void save() {
        NetGlance.prefs.setDefaultRefresh(refresh.getValue());
        NetGlance.prefs.setShowSetupAtLaunch(showsetup.isSelected());
    }
}
