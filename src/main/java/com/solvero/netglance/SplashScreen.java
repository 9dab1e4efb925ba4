package com.solvero.netglance;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Implement a splash screen which is really just a regular window. Call this in
 * main()!
 */
public class SplashScreen extends JWindow
{

    /**
     * Shows the image centered on screen and closes after a certain amount
     * of time or on a mouse click.
     */
    public SplashScreen(URL imgURL, Frame f, final int PAUSE_MILLIS)
    {
        final SplashScreen splash = this; // reference to this for inner
                                          // classes

        JLabel l = new JLabel(new ImageIcon(imgURL));
        // Image size decides the window size via pack.
        getContentPane().add(l, BorderLayout.CENTER);
        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension labelSize = l.getPreferredSize();
        // Centers on the screen; for example a 400x300 image on a 1280x1024 screen sits at 440,
        // 362.
        setLocation(screenSize.width / 2 - (labelSize.width / 2),
            screenSize.height / 2 - (labelSize.height / 2));

        // if receive any mouse click, destroy and get out:
        addMouseListener(new MouseAdapter()
        {

            public void mousePressed(MouseEvent e)
            {
                // A click closes at once; the timer thread still runs later and closes it again.
                splash.setVisible(false);
                splash.dispose();
            }

        });

        // closes and destroys splash:
        final Runnable closerRunner = new Runnable()
        {
            public void run()
            {
                splash.setVisible(false);
                splash.dispose();
            }
        };

        // waits for pause, then destroys
        Runnable splashRunner = new Runnable()
        {
            public void run()
            {
                try
                {
                    Thread.sleep(PAUSE_MILLIS);
                    // Closes on the event thread and waits for it; errors, interrupts included,
                    // are only printed.
                    SwingUtilities.invokeAndWait(closerRunner);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        setVisible(true);
        // Waiting happens off the event thread so the constructor returns while the splash shows.
        Thread splashThread = new Thread(splashRunner, "SplashThread");
        splashThread.start();
    }

    /**
     * Closes myself manually.
     */
    public void close()
    {
        setVisible(false);
        dispose();
    }

}
