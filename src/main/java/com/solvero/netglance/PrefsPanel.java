package com.solvero.netglance;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A base class for these "PrefsPages".  This provides an easy way
 * of giving every panel a "NAME" value
 * and a way to "save" what's changed when the window the panels
 * are in is closed with the "save" button.
 */
public abstract class PrefsPanel extends JPanel
{
  /**
   * A static field cannot be overridden. A subclass hides it by declaring its own NAME, which is
   * read through the subclass type.
   */
  public static String NAME = "UNDEFINED";

  public PrefsPanel()
  {
    super();
  }

  public PrefsPanel(LayoutManager mgr)
  {
    super(mgr);
  }

  /**
   * PrefsWindow calls this on every page when Save is pressed.
   */
  public abstract void save();
}
