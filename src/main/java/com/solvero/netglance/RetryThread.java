package com.solvero.netglance;

import javax.swing.JOptionPane;

public class RetryThread extends Thread
{
  private static int SLEEP = 3;
  private boolean setupVisibleAtStartup;
  
  public RetryThread(boolean setupVisibleAtStartup)
  {
    this.setupVisibleAtStartup = setupVisibleAtStartup;  
  }
  
  /** Wait until no port is retrying, then offer the setup window if any port failed **/
  public void run()
  {
    boolean retrying = true;
    
    // The loop polls every 500 ms until no port is STARTING. An empty list ends it after the first
    // wait.
    while (retrying)
    {
      try
      {
        // An interrupt does not stop the thread; it is logged and polling goes on.
        sleep(500);
      }
      catch (InterruptedException ie)
      {
        // exception shnmaception - who cares?
        System.err.println(ie);
      }
      
      // Check to see if there are any ports that are still
      // starting.
      retrying = false;
      
      for(Object o : NetGlance.portlist.values())
      {
        Port p = (Port) o;
        retrying = retrying || (p.getState() == Port.STARTING);
      }
    }
    
    // Only ask if the setup window wasn't shown at startup
    if (!setupVisibleAtStartup)
    {
      // If there were any errors, ask the user if he/she
      // wants to see the setup window
      boolean errors = false;
      
      // Find out if there are any ports with an error state
      for(Object o : NetGlance.portlist.values())
      {
        Port p = (Port) o;
        errors = errors || (p.getState() == Port.ERROR);
      }

      if (errors)
      {
        // The question is asked at most once, after all ports have settled, and the main window is
        // shown only on Yes.
        if (confirm("An error has ocurred with one or more images.\n\n" +
                    "Show the setup window?"))
        {
          NetGlance.showMainWindow();
        }
      }
    }
  }
  
  /** Confirm something **/
  private boolean confirm(String msg)
  {
    return(JOptionPane.showConfirmDialog(null, msg, "NetGlance",
                                         JOptionPane.YES_NO_OPTION) ==
                                         JOptionPane.YES_OPTION);
  }
}
