/*
 * Builds the "Network" preferences panel: a proxy host and port, and optional proxy credentials,
 * edited through widgets read from and written back to NetGlance.prefs. The constructor fills each
 * widget from the stored values and enables it with the same rule that stateChanged later applies
 * from the two checkboxes. Nothing is stored until save is called, so toggling boxes only changes
 * which fields are editable. NetGlance.prefs must already be assigned before this panel is
 * constructed, because the constructor reads from it straight away.
 */
package com.solvero.netglance;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NetworkPrefs
    extends PrefsPanel
        implements ChangeListener {

    public static String NAME = "Network";

    private JLabel proxynamelabel, proxyportlabel;
    private JTextField proxyname, proxyport;

    private JLabel proxyuserlabel, proxypasslabel, proxyntdomainlabel;
    private JCheckBox useProxy, authProxy;
    private JTextField proxyuser;
    private JPasswordField proxypass;
    private JTextField proxyntdomain;

    public NetworkPrefs() {
        super(new BorderLayout());

        // Host and port widgets are enabled only when a proxy is in use; the credential widgets
        // need both the proxy flag and the authentication flag.
        useProxy = new JCheckBox("Use Proxy Server", NetGlance.prefs.useProxy());
        proxynamelabel = new JLabel("Proxy hostname or address:",SwingConstants.RIGHT);
        proxyportlabel = new JLabel("Proxy port number:",SwingConstants.RIGHT);
        proxyname = new JTextField(NetGlance.prefs.getProxyHost());
        proxyport = new JTextField(NetGlance.prefs.getProxyPort()+"");

        proxynamelabel.setEnabled(NetGlance.prefs.useProxy());
        proxyname.setEnabled(NetGlance.prefs.useProxy());
        proxyportlabel.setEnabled(NetGlance.prefs.useProxy());
        proxyport.setEnabled(NetGlance.prefs.useProxy());

        authProxy = new JCheckBox("Use Proxy Authentication", NetGlance.prefs.authenticateProxy());
        proxyuserlabel = new JLabel("Proxy Username:",SwingConstants.RIGHT);
        proxypasslabel = new JLabel("Proxy Password:",SwingConstants.RIGHT);
        proxyntdomainlabel = new JLabel("Proxy User Domain:",SwingConstants.RIGHT);
        proxyuser = new JTextField(NetGlance.prefs.getProxyUser());
        proxypass = new JPasswordField(NetGlance.prefs.getProxyPassword());
        proxyntdomain = new JTextField(NetGlance.prefs.getProxyUserNTDomain());

        // If stored prefs have useProxy false and authenticateProxy true, the auth box shows
        // ticked but is disabled, and all six credential widgets are disabled.
        authProxy.setEnabled(NetGlance.prefs.useProxy());
        proxyuserlabel.setEnabled(NetGlance.prefs.useProxy() && NetGlance.prefs.authenticateProxy());
        proxyuser.setEnabled(NetGlance.prefs.useProxy() && NetGlance.prefs.authenticateProxy());
        proxypasslabel.setEnabled(NetGlance.prefs.useProxy() && NetGlance.prefs.authenticateProxy());
        proxypass.setEnabled(NetGlance.prefs.useProxy() && NetGlance.prefs.authenticateProxy());
        proxyntdomainlabel.setEnabled(NetGlance.prefs.useProxy() && NetGlance.prefs.authenticateProxy());
        proxyntdomain.setEnabled(NetGlance.prefs.useProxy() && NetGlance.prefs.authenticateProxy());

        // GridLayout fills row by row, two cells per row. The blank labels pad the two checkbox
        // rows so every label stays beside its field. Fourteen components exactly fill the seven
        // rows.
        JPanel panel = new JPanel(new GridLayout(7,2,2,3));
        panel.add(useProxy);
        panel.add(new JLabel());
        panel.add(proxynamelabel);
        panel.add(proxyname);
        panel.add(proxyportlabel);
        panel.add(proxyport);
        panel.add(authProxy);
        panel.add(new JLabel());
        panel.add(proxyuserlabel);
        panel.add(proxyuser);
        panel.add(proxypasslabel);
        panel.add(proxypass);
        panel.add(proxyntdomainlabel);
        panel.add(proxyntdomain);
        add(panel, BorderLayout.CENTER);

        // The listeners are registered only after every widget exists, since stateChanged touches
        // all of them. Swing fires ChangeEvents on rollover and press as well as on selection, so
        // this handler must stay idempotent.
        useProxy.addChangeListener(this);
        authProxy.addChangeListener(this);
    }

    /**
     * Applies the constructor's enable rule to the live checkbox state, so unsaved toggles take
     * effect at once.
     */
    public void stateChanged(ChangeEvent ce) {

        proxynamelabel.setEnabled(useProxy.isSelected());
        proxyportlabel.setEnabled(useProxy.isSelected());
        proxyname.setEnabled(useProxy.isSelected());
        proxyport.setEnabled(useProxy.isSelected());

        authProxy.setEnabled(useProxy.isSelected());
        proxyuserlabel.setEnabled((useProxy.isSelected() && authProxy.isSelected()));
        proxypasslabel.setEnabled((useProxy.isSelected() && authProxy.isSelected()));
        proxyntdomainlabel.setEnabled((useProxy.isSelected() && authProxy.isSelected()));
        proxyuser.setEnabled((useProxy.isSelected() && authProxy.isSelected()));
        proxypass.setEnabled((useProxy.isSelected() && authProxy.isSelected()));
        proxyntdomain.setEnabled((useProxy.isSelected() && authProxy.isSelected()));
    }

    /**
     * Every field is written, including disabled ones, so a stored host or credentials survive
     * switching the proxy off.
     */
    public void save() {

        // Unparsable text keeps the stored port: "8080" saves 8080, while "" or " 8080" leave the
        // old value.
        int proxyport_int = NetGlance.prefs.getProxyPort();
        try {
            proxyport_int = Integer.parseInt(proxyport.getText());
        } catch(NumberFormatException nfe) {}

        NetGlance.prefs.setUseProxy(useProxy.isSelected());
        NetGlance.prefs.setAuthenticateProxy(authProxy.isSelected());
        NetGlance.prefs.setProxyHost(proxyname.getText());
        NetGlance.prefs.setProxyPort(proxyport_int);
        NetGlance.prefs.setProxyUser(proxyuser.getText());
        // getPassword returns a char array, which is turned into a String for the prefs setter.
        NetGlance.prefs.setProxyPassword(new String(proxypass.getPassword()));
        NetGlance.prefs.setProxyUserNTDomain(proxyntdomain.getText());

    }

}
