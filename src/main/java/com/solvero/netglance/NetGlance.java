package com.solvero.netglance;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class NetGlance {

    public static final String APP_NAME = "NetGlance";
    public static final String APP_VERSION = "2.0";
    static final String LICENSE_FILE = "license.txt";
    static final String HELP_FILE = "http://www.netglance-help.example/products/netglance/doc/index.html";
    static final String LOGO_BIG = "ngsplash.jpg";
    static final String LOGO_SMALL = "ngsplash-small.jpg";
    static final String FRAME_ICON = "NetGlance-icon-72dpi-32x.jpg";

    public static final String DEMO1 = "http://weather.yahoo.com/images/northeast_sat_440x297.jpg";
    public static final String DEMO2 = "http://ichart.finance.yahoo.com/b?s=%5EDJI";
    public static final String DEMO3 = "http://wwwcache.wral.com/asset/traffic/2006/08/07/1001012/traffic31-340x240.jpg";

    public static String HOSTNAME = "localhost";
    /**
     * Both flags come from the "os.name" system property, read once when the class loads.
     */
    public static boolean MAC_OS_X = ((System.getProperty("os.name")).startsWith("Mac OS"));
    public static boolean WINDOWS = ((System.getProperty("os.name")).startsWith("Windows"));
    /**
     * Anything that is neither Mac OS nor Windows is treated as Linux.
     */
    public static boolean LINUX = !(MAC_OS_X || WINDOWS);

    private static MainWindow mw;
    public static PortList portlist;
    public static PrefsHandler prefs;

    public static void showMainWindow() {
        mw.setVisible(true);
        mw.setExtendedState(JFrame.NORMAL);
    }

    public static MainWindow getMainWindow() {
        return mw;
    }

    public static void main(java.lang.String[] args) {
        // These properties only take effect if they are set before any AWT or Swing class starts
        // up, so they come first in main.
        if(MAC_OS_X) {
            System.setProperty("apple.awt.brushMetalLook","true");
        }
        if(WINDOWS) {
            System.setProperty("sun.java2d.noddraw", "true");
        }
        if(LINUX) {
            // The XRender pipeline draws opaque pictures (JPEG) black in the translucent
            // picture windows.
            System.setProperty("sun.java2d.xrender", "false");
        }
        try {
            new SplashScreen(ClassLoader.getSystemResource(LOGO_BIG), mw, 3000);
        } catch (NullPointerException e) {
            System.out.println("missing logo splash");
        }
        try {
            // HOSTNAME stays "localhost" if the lookup fails. PicturePanel passes it as the
            // workstation name in NTLM proxy credentials.
            HOSTNAME = InetAddress.getLocalHost().getCanonicalHostName();
        } catch(Exception e) {System.out.println(e);}

        // This must be set before commons-httpclient creates its loggers, which happens on the
        // first HttpClient use.
        System.setProperty("org.apache.commons.logging.Log","org.apache.commons.logging.impl.NoOpLog");
        new NetGlance();
    }

    public NetGlance() {

        mw = new MainWindow(APP_NAME, APP_VERSION, HELP_FILE, LOGO_SMALL, FRAME_ICON, LICENSE_FILE);

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Exception e) {
            System.out.println(e);
        }
        //instatiate our JavaBean prefs handler
        prefs = new PrefsHandler((Preferences.userNodeForPackage(getClass())));

        //get our singleton port list
        portlist = PortList.getInstance();
        // prefs listens for port list changes, presumably to persist them.
        portlist.addPortListChangeListener(prefs);

        //this statement does the work of building and laying out the main window
        mw.build();

        if(MAC_OS_X) {
            // Load the OSXAdapter by reflection and register the main window with it,
            // so the EAWT classes are only touched on Mac OS X
            try {
                // The adapter is loaded by name so the com.apple.eawt classes are only resolved on
                // Mac OS X. A direct reference would fail to link on other platforms.
                Class osxAdapter = Class.forName("com.solvero.netglance.OSXAdapter");
                Class[] defArgs = {MainWindow.class};
                Method registerMethod = osxAdapter.getDeclaredMethod("registerMacOSXApplication", defArgs);
                if (registerMethod != null) {
                    Object[] args = {mw};
                    registerMethod.invoke(osxAdapter, args);
                }

                Method prefsEnableMethod = osxAdapter.getDeclaredMethod("enablePrefs", new Class[] {boolean.class });
                if(prefsEnableMethod != null) {
                    Object args[] = {Boolean.TRUE};
                    prefsEnableMethod.invoke(osxAdapter, args);
                }
              }
            catch (NoClassDefFoundError e)
            {
                // This will be thrown first if the OSXAdapter is loaded on a system without the EAWT
                // because OSXAdapter extends ApplicationAdapter in its def
                System.err.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
            }
            catch (ClassNotFoundException e)
            {
                // This shouldn't be reached; if there's a problem with the OSXAdapter we should get the
                // above NoClassDefFoundError first.
                System.err.println("This version of Mac OS X does not support the Apple EAWT.  Application Menu handling has been disabled (" + e + ")");
            }
            catch (Exception e)
            {
                System.err.println("Exception while loading the OSXAdapter:");
                e.printStackTrace();
            }
        }

        //if showSetupAtLaunch = false, we won't show the main window here
        mw.setVisible(prefs.showSetupAtLaunch());

        //after reading prefs, read the portlist elements to setup ports
        portlist.load();

        //if NOT showSetupAtLaunch, shows main window if we have no active ports
        if (!prefs.showSetupAtLaunch())
            mw.setVisible(! portlist.hasActivePorts() );

        //create and start our thread to check hosts and fire off events to the view
        new RetryThread(mw.isVisible()).start();

    }

}
