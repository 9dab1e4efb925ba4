package com.solvero.netglance;

import com.solvero.util.Rot13;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.swing.JFrame;

/**
 * A spot for saving and restoring user preferences and
 * image/port information.
 */
public class PrefsHandler implements PortListChangeListener, PortListener
{
  //---------------------------------------------------------
  // CONSTANTS
  //---------------------------------------------------------
  public static final String ACCEPTED_LICENSE = "accepted_license";
  /**
   * Each port is stored as a child of this node named PORT plus its ID, such as "port_7";
   * loadPortList, portRemoved, portChanged and savePort all rely on that path.
   */
  public static final String PORTS_NODE = "ports";
  public static final String PORTS_COUNT = "numports";
  public static final String NEXT_ID = "next_id";
  public static final String DEFAULT_REFRESH = "default_refresh";
  public static final String SHOW_SETUP = "show_setup_at_launch";

  public static final String USE_PROXY = "use_proxy";
  public static final String PROXY_HOST = "proxy_host";
  public static final String PROXY_PORT = "proxy_port";

  public static final String USE_PROXY_AUTH = "auth_proxy";
  public static final String PROXY_USER = "proxy_user";
  public static final String PROXY_PASS = "proxy_pass";
  public static final String PROXY_USER_NTDOMAIN = "proxy_user_ntdomain";

  public static final String NAME = "name";
  /**
   * KEY and PORT_ID share "id", and NAME and PORT_NAME share "name", but they do not clash: KEY
   * and NAME sit on the root node, the others on each port's child node.
   */
  public static final String KEY  = "id";

  public static final String PORT = "port_";
  public static final String PORT_ID = "id";
  public static final String PORT_NAME = "name";
  public static final String PORT_LOCATION = "location";
  public static final String PORT_REFRESH  = "refresh";
  public static final String PORT_OSIZE_X  = "original_size_x";
  public static final String PORT_OSIZE_Y  = "original_size_y";
  public static final String PORT_SIZE_X   = "size_x";
  public static final String PORT_SIZE_Y   = "size_y";
  public static final String PORT_POS_X    = "position_x";
  public static final String PORT_POS_Y    = "position_y";  
  public static final String PORT_ACTIVE   = "active";
  public static final String PORT_ALPHA    = "alpha";

  public static final String MAINWIN_SIZE_X = "mainwin_size_x";
  public static final String MAINWIN_SIZE_Y = "mainwin_size_y";
  public static final String MAINWIN_POS_X  = "mainwin_pos_x";
  public static final String MAINWIN_POS_Y  = "mainwin_pos_y";

  public static final String LABEL_TEXT        = "label_text";
  public static final String LABEL_HALIGN      = "label_halign";
  public static final String LABEL_VALIGN      = "label_valign";
  public static final String LABEL_COLOR       = "label_color";
  public static final String LABEL_FONT_NAME   = "label_font_name";
  public static final String LABEL_FONT_STYLE  = "label_font_style";
  public static final String LABEL_FONT_SIZE   = "label_font_size";

  // Tags from using the old, old port format
  public static final String OLD_PORT_OSIZE_X = "originalSize-x";
  public static final String OLD_PORT_OSIZE_Y = "originalSize-y";
  public static final String OLD_PORT_SIZE_X  = "size-x";
  public static final String OLD_PORT_SIZE_Y  = "size-y";
  public static final String OLD_PORT_POS_X   = "position-x";
  public static final String OLD_PORT_POS_Y   = "position-y";

  // Salt for encryption
  private static final String SALT = "myavarae";

  //---------------------------------------------------------
  // MEMBERS
  //---------------------------------------------------------
  private Preferences prefs;

  /**
   * This holds the last decrypted password. While decrypted is false, getProxyPassword decrypts
   * the stored bytes again; setProxyPassword sets it back to false.
   */
  private String decryptedProxyPassword;
  private boolean decrypted;

  //---------------------------------------------------------
  // PUBLIC METHODS
  //---------------------------------------------------------
  /** Construct a PrefsHandler with the given preferences node **/
  public PrefsHandler(Preferences prefs)
  {
    this.prefs = prefs;
    
    decryptedProxyPassword = null;
    decrypted = false;
  }

  /** Fill the given PortList with ports saved in the preferences **/
  public void loadPortList(PortList list)
  {
    // Children with no stored ID are deleted, and children in the old format are rewritten in the
    // new one, so the ports node changes while it is being loaded.
    Preferences node = prefs.node(PORTS_NODE);

    try
    {
      String[] names = node.childrenNames();

      for (int i=0 ; i<names.length ; ++i)
      {
        Preferences port = node.node(names[i]);

        // Create new port object
        Port p = new Port();
        // -1 marks a node with no ID; such nodes are removed below instead of being added.
        p.setID(port.getInt(PORT_ID, -1));
        p.setActive(port.getBoolean(PORT_ACTIVE, false));

        p.setName(port.get(PORT_NAME, ""));
        p.setLocation(port.get(PORT_LOCATION, ""));
        p.setRefresh(port.getInt(PORT_REFRESH, 5));
        p.setAlpha(port.getInt(PORT_ALPHA, Port.DEFAULT_ALPHA));
        
        p.setLabelText(port.get(LABEL_TEXT, ""));
        
        // Load the label settings.
        // If any label element isn't present, leave the label as the 
        // default, and wait for the user to set it up.
        List keys = Arrays.asList(port.keys());
        
        if(keys.contains(LABEL_HALIGN))
          p.setLabelHalign(port.getInt(LABEL_HALIGN, 0));
          
        if(keys.contains(LABEL_VALIGN))
          p.setLabelValign(port.getInt(LABEL_VALIGN, 0));
          
        if(keys.contains(LABEL_COLOR))
          p.setLabelColorRGB(port.getInt(LABEL_COLOR, 0));
          
        // The font is applied only when all three parts are present, matching savePort, which
        // writes them together or not at all.
        if(keys.contains(LABEL_FONT_NAME)
           && keys.contains(LABEL_FONT_STYLE)
           && keys.contains(LABEL_FONT_SIZE))
        {
          p.setLabelFont(port.get(LABEL_FONT_NAME, "Serif"),
                         port.getInt(LABEL_FONT_STYLE, Font.PLAIN),
                         port.getInt(LABEL_FONT_SIZE, 12));
        }

        // Honor old-format size/position values
        boolean legacy = false;
              
        // savePort names nodes "port_<id>", which has no hyphen for a non-negative ID, so a hyphen
        // marks a node written with the old key names.
        if (names[i].indexOf('-') != -1)
        {
          legacy = true;
          p.setPosition(new Point(port.getInt(OLD_PORT_POS_X, 0),
                                  port.getInt(OLD_PORT_POS_Y, 0)));
          p.setSize(new Dimension(port.getInt(OLD_PORT_SIZE_X, 32),
                                  port.getInt(OLD_PORT_SIZE_Y, 32)));
          p.setOriginalSize(new Dimension(port.getInt(OLD_PORT_OSIZE_X, 32),
                                          port.getInt(OLD_PORT_OSIZE_Y, 32)));
        }
        else
        {
          p.setPosition(new Point(port.getInt(PORT_POS_X, 0),
                                  port.getInt(PORT_POS_Y, 0)));
          p.setSize(new Dimension(port.getInt(PORT_SIZE_X, 32),
                                  port.getInt(PORT_SIZE_Y, 32)));
          p.setOriginalSize(new Dimension(port.getInt(PORT_OSIZE_X, 32),
                                          port.getInt(PORT_OSIZE_Y, 32)));
        }

        // Add the port unless it is bad
        if (p.getID() == -1)
          port.removeNode();
        else
        {
          // Converting from the old format
          if (legacy)
          {
            // The old node is dropped and the port is written again under port_<id> with the new
            // key names, so the next load takes the other branch.
            port.removeNode();
            savePort(p);
          }

          // Registering as a listener makes later edits reach portChanged and savePort.
          p.addPortListener(this);
          list.put(p);
        }
      }

      // This runs only after every child loaded without a backing store failure; a failure skips
      // it and keeps the ports already put in the list.
      list.setNextPortID(prefs.getInt(NEXT_ID, 0));
    }
    catch (BackingStoreException be)
    {
      System.out.println(be);
    }
  }

  public void portAdded(Port p)
  {
  }

  public void portRemoved(Port p)
  {
    // The path must match savePort. If removal fails, the error is ignored and the node is loaded
    // again at the next launch.
    Preferences port = prefs.node(PORTS_NODE + "/" + PORT + p.getID());
      
    try
    {
      port.removeNode();
    }
    catch (BackingStoreException be)
    {
    }
  }

  public void allPortsRemoved()
  {
  }

  public void portStarting(Port p)
  {
  }

  public void portRunning(Port p)
  {
    // A port is written in full when it reaches the running state, and its node is created if it
    // is new.
    savePort(p);
  }

  public void portOffline(Port p)
  {
  }

  public void portError(Port p, int error_code)
  {
  }

  public void portRetrying(Port p)
  {
  }

  /** Update the stored port structure with minimal changes **/
  public void portChanged(Port p, int type)
  {
    // node() creates the node if it does not exist, so a port that was never saved ends up with
    // only the keys written here. An unknown type writes nothing.
    Preferences port = prefs.node(PORTS_NODE + "/" + PORT + p.getID());

    switch (type)
    {
      case POSITION_CHANGED:      port.putInt(PORT_POS_X,  p.getPosition().x);
                                  port.putInt(PORT_POS_Y,  p.getPosition().y);
                                  break;
      case SIZE_CHANGED:          port.putInt(PORT_SIZE_X,  p.getSize().width);
                                  port.putInt(PORT_SIZE_Y,  p.getSize().height);
                                  break;
      case REFRESH_CHANGED:       port.putInt(PORT_REFRESH, p.getRefresh());
                                  break;
      case URL_CHANGED:           port.put(PORT_LOCATION, p.getLocation().toString());
                                  break;
      case NAME_CHANGED:          port.put(PORT_NAME, p.getName());
                                  break;
      case ACTIVE_CHANGED:        port.putBoolean(PORT_ACTIVE, p.isActive());
                                  break;
      case ALPHA_CHANGED:         port.putInt(PORT_ALPHA, p.getAlpha());
                                  break;
                                  
      // All label keys are written together so that loadPortList finds the three font keys as a
      // set.
      case LABEL_CHANGED:         port.put(LABEL_TEXT, p.getLabelText());
                                  port.putInt(LABEL_HALIGN, p.getLabelHalign());
                                  port.putInt(LABEL_VALIGN, p.getLabelValign());
                                  port.putInt(LABEL_COLOR, 
                                    p.getLabelColor().getRGB());
                                  port.put(LABEL_FONT_NAME, p.getLabelFont().getName());
                                  port.putInt(LABEL_FONT_STYLE, p.getLabelFont().getStyle());
                                  port.putInt(LABEL_FONT_SIZE, p.getLabelFont().getSize());
    }
  }

  /** Overwrite the stored port structure **/
  private void savePort(Port p)
  {
    // Keys are overwritten one by one, not cleared, so a label color or font that is skipped below
    // as null keeps any earlier stored value.
    Preferences port = prefs.node(PORTS_NODE + "/" + PORT + p.getID());
    
    port.putInt(PORT_ID,      p.getID());
    port.put(PORT_NAME,       p.getName());
    port.put(PORT_LOCATION,   p.getLocation().toString());
    port.putInt(PORT_REFRESH, p.getRefresh());
    port.putInt(PORT_OSIZE_X, p.getOriginalSize().width);
    port.putInt(PORT_OSIZE_Y, p.getOriginalSize().height);
    port.putInt(PORT_SIZE_X,  p.getSize().width);
    port.putInt(PORT_SIZE_Y,  p.getSize().height);
    port.putInt(PORT_POS_X,   p.getPosition().x);
    port.putInt(PORT_POS_Y,   p.getPosition().y);
    port.putBoolean(PORT_ACTIVE, p.isActive());
    port.putInt(PORT_ALPHA,   p.getAlpha());
    port.put(LABEL_TEXT, p.getLabelText());
    port.putInt(LABEL_HALIGN, p.getLabelHalign());
    port.putInt(LABEL_VALIGN, p.getLabelValign());
    
    // Color and font are optional; when they are absent, loadPortList leaves the port's default
    // label in place.
    if (p.getLabelColor() != null)
    {
      port.putInt(LABEL_COLOR, p.getLabelColor().getRGB());  
    }
    
    if (p.getLabelFont() != null)
    {
      port.put(LABEL_FONT_NAME, p.getLabelFont().getName());
      port.putInt(LABEL_FONT_STYLE, p.getLabelFont().getStyle());
      port.putInt(LABEL_FONT_SIZE, p.getLabelFont().getSize());
    }
  }

  /** Save the position and size of the given window **/
  public void storeMainWinState(JFrame win)
  {
    prefs.putInt(MAINWIN_SIZE_X,  win.getSize().width);
    prefs.putInt(MAINWIN_SIZE_Y,  win.getSize().height);
    prefs.putInt(MAINWIN_POS_X,   win.getLocation().x);
    prefs.putInt(MAINWIN_POS_Y,   win.getLocation().y);
  }

  /** Restore the position and size of the main window **/
  public void restoreMainWinState(JFrame win)
  {
    // On first launch the window is 640x260 at (0, 22).
    win.setSize(new Dimension(prefs.getInt(MAINWIN_SIZE_X, 640),
                              prefs.getInt(MAINWIN_SIZE_Y, 260)));

    win.setLocation(new Point(prefs.getInt(MAINWIN_POS_X, 0),
                              prefs.getInt(MAINWIN_POS_Y, 22)));
  }

  /** Record whether the license was accepted **/
  public void setLicenseAccepted(boolean accepted)
  {
    prefs.putBoolean(ACCEPTED_LICENSE, accepted);
  }

  /** Tell if the license was accepted **/
  public boolean getLicenseAccepted()
  {
    return prefs.getBoolean(ACCEPTED_LICENSE, false);
  }

  /** Get the ID to use for the next Port added **/
  public int getNextPortID()
  {
    return prefs.getInt(NEXT_ID, 0);
  }

  /** Keep track of the next ID to assign to new ports **/
  public synchronized void setNextPortID(int num)
  {
    prefs.putInt(NEXT_ID, num);
  }

  /** Return the default refresh time **/
  public int getDefaultRefresh()
  {
    return prefs.getInt(DEFAULT_REFRESH, Port.DEFAULT_REFRESH);
  }

  /** Set the default refresh time (at least 1) **/
  public void setDefaultRefresh(int refresh)
  {
    // A value of 0 or -5 is stored as 1.
    if (refresh < 1)
      refresh = 1;

    prefs.putInt(DEFAULT_REFRESH, refresh);
  }

  /** Tell whether or not to show the setup window when NetGlance first loads **/
  public void setShowSetupAtLaunch(boolean show)
  {
    prefs.putBoolean(SHOW_SETUP, show);
  }

  /** Return whether to show the setup window at launch **/
  public boolean showSetupAtLaunch()
  {
    return prefs.getBoolean(SHOW_SETUP, true);
  }
  
  /** Set whether to use a proxy server or not **/
  public void setUseProxy(boolean use)
  {
    prefs.putBoolean(USE_PROXY, use);
  }
  
  /** Set whether to authenticate with the proxy server or not **/
  public void setAuthenticateProxy(boolean authenticate)
  {
    prefs.putBoolean(USE_PROXY_AUTH, authenticate);
  }
  
  /** Find out if we're supposed to use a proxy server or not **/
  public boolean useProxy()
  {
    return prefs.getBoolean(USE_PROXY, false);
  }
  
  /** Find out if we're supposed to authenticate with a proxy server or not **/
  public boolean authenticateProxy()
  {
    return prefs.getBoolean(USE_PROXY_AUTH, false);
  }
  
  /** Set the proxy server's host **/
  public void setProxyHost(String host)
  {
    prefs.put(PROXY_HOST, host);
  }
  
  /** Set the proxy server's port **/
  public void setProxyPort(int port)
  {
    prefs.putInt(PROXY_PORT, port);
  }
  
  /** The username used to authenticate to the proxy **/
  public void setProxyUser(String user)
  {
    prefs.put(PROXY_USER, user);
  }
  
  /** The NT domain name used to authenticate to the proxy **/
  public void setProxyUserNTDomain(String domain)
  {
    prefs.put(PROXY_USER_NTDOMAIN, domain);
  }
  
  /** Get the proxy server host **/
  public String getProxyHost()
  {
    return prefs.get(PROXY_HOST, "");
  }
  
  /** Get the proxy server port **/
  public int getProxyPort()
  {
    return prefs.getInt(PROXY_PORT, 0);
  }

  /** The username used to authenticate to the proxy **/
  public String getProxyUser()
  {
    return prefs.get(PROXY_USER, "");
  }
  
  /** The NT domain name used to authenticate to the proxy **/
  public String getProxyUserNTDomain()
  {
    return prefs.get(PROXY_USER_NTDOMAIN, "");
  }
  
  /** Set the user's registration key **/
  public void setRegKey(String key_string)
  {
    // The key is stored after passing through Rot13.rot13, and getRegKey passes the stored text
    // through the same call to read it back.
    prefs.put(KEY, Rot13.rot13(key_string));
  }
  
  /** Get the user's registration key **/
  public String getRegKey()
  {
    return Rot13.rot13(prefs.get(KEY, ""));
  }
  
  /** Set the user's registration name **/
  public void setUserName(String name)
  {
    prefs.put(NAME, name);
  }
  
  /** Get the user's registration name **/
  public String getUserName()
  {
    return prefs.get(NAME, "");
  }
  
  /** Save the proxy server's password **/
  public void setProxyPassword(String password)
  {
    try
    {
      // The cipher key comes from the current proxy host, so the host must be set before the
      // password. Otherwise a later host change leaves the stored bytes unreadable.
      prefs.putByteArray(PROXY_PASS, encrypt(password));
      decrypted = false;
    }
    catch (Exception e)
    {
      System.out.println("setProxyPassword: " + e);
    }
  }
  
  /** 
   * Return the proxy server's password.
   * Decrypt the password if it hasn't been decrypted yet.
   */
  public String getProxyPassword()
  {
    // decrypted is set only after a successful decrypt. After a failure, the next call tries
    // again, and this call returns the previous cached value, which is null if nothing has ever
    // been decrypted.
    if (!decrypted)
    {
      try
      {
        // Decrypt the password
        decryptedProxyPassword = decrypt(prefs.getByteArray(PROXY_PASS, new byte[] {}));
        decrypted = true;
      }
      catch (Exception e)
      {
        System.out.println("getProxyPassword: " + e);
      }
    }

    return decryptedProxyPassword;
  }

  //---------------------------------------------------------
  // PRIVATE METHODS
  //---------------------------------------------------------
  /** 
   * Encrypt the given string.
   */
  private byte[] encrypt(String str)
    throws Exception
  {
    Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
    // getBytes and new String in decrypt both use the platform default charset, so encrypting and
    // decrypting must run under the same default.
    return cipher.doFinal(str.getBytes());
  }
  
  /** 
   * Decrypt the contents of the given byte array and return it in a String.
   */
  private String decrypt(byte[] ct)
    throws Exception
  {
    Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
    return new String(cipher.doFinal(ct));
  }
  
  /** 
   * Return a cipher object in the given mode.
   */
  private Cipher getCipher(int mode) 
    throws Exception
  {
    // The algorithm, iteration count, salt and passphrase all feed the key. Changing any of them
    // makes passwords stored earlier impossible to decrypt.
    String alg = "PBEWithMD5AndDES";
    int count = 20;
    byte[] salt = SALT.getBytes();

    // The proxy host string is used as the PBE passphrase.
    String pw = getProxyHost();

    PBEKeySpec pbeKeySpec = new PBEKeySpec(pw.toCharArray());
    SecretKeyFactory keyFac = SecretKeyFactory.getInstance(alg);
    SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);

    // Prepare the parameter to the ciphers
    AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, count);

    // Create the ciphers
    Cipher cipher = Cipher.getInstance(alg);

    // Initialize the ciphers with the given key
    cipher.init(mode, pbeKey, paramSpec);

    return cipher;
  }
}
