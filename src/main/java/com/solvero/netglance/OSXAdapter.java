package com.solvero.netglance;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.apple.eio.FileManager;

import java.io.File;
import java.io.IOException;

/**
 * This class serves as a proxy between our application and the Mac OS
 * application GUI.  It registers the program's MainWindow in a ApplicationAdapter
 * so that it can handle the logic when OS link menu's are clicked.
 */
public class OSXAdapter
        extends ApplicationAdapter {

    // pseudo-singleton model; no point in making multiple instances
    // of the EAWT application or our adapter
    private static OSXAdapter           theAdapter;
    /**
     * There is one Application and one adapter per process, created lazily by the static methods.
     */
    private static Application          theApplication;
    private MainWindow mainApp;

    private OSXAdapter(MainWindow theMainApp) {
        mainApp = theMainApp;
    }

    // Each of these methods corresponds to a delegate method
    // defined in the ApplicationListener interface.

    public void handleAbout(ApplicationEvent e) {
        // Marking the event handled stops the system from showing its own default About box.
        if (mainApp != null) {
            e.setHandled(true);
            mainApp.aboutClicked();
        } else
            throw new IllegalStateException("handleAbout: MainWindow instance detached from listener");
    }

    public void handlePreferences(ApplicationEvent e) {
        if (mainApp != null) {
            mainApp.prefClicked();
            e.setHandled(true);
        } else
            throw new IllegalStateException("handlePreferences: MainWindow instance detached from listener");
    }

    public void handleQuit(ApplicationEvent e) {
        if (mainApp != null) {
            /*
            * You MUST set the Handled property of ApplicationEvent to true,
            * if you want the application to quit.  Otherwise the physical system event loop
            * will sit back and do nothing, just as you specified in your ApplicationListener class.
            */
            e.setHandled(false);
            mainApp.quitClicked();
        } else
            throw new IllegalStateException("handleQuit: MainWindow instance detached from listener");
    }

    /**
     * Only the MainWindow from the first call is kept. Later calls add the same adapter to the
     * listener list again.
     */
    public static void registerMacOSXApplication(MainWindow mainApp) {
        if(theApplication == null) {
            theApplication = new Application();
        }

        if(theAdapter == null) {
            theAdapter = new OSXAdapter(mainApp);
        }

        theApplication.addApplicationListener(theAdapter);
    }

    /**
     * This creates the Application itself if registerMacOSXApplication has not yet run.
     */
    public static void enablePrefs(boolean enabled) {
        if(theApplication == null) {
            theApplication = new Application();
        }

        theApplication.setEnabledPreferencesMenu(enabled);
    }

    /**
     * IOException is printed and swallowed, so the caller cannot tell whether the call failed.
     */
    public static void setFileTypeAndCreator(File path, int type, int creator) {
        try {
            FileManager.setFileTypeAndCreator(path.getPath(), type, creator);
        } catch(IOException ex) {
            System.out.println(ex);
        }
    }
}
