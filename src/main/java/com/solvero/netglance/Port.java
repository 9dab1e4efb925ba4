package com.solvero.netglance;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * One monitored web page: its settings, label and window, plus a background thread that reloads it
 * every refresh minutes and reports state changes to PortListener objects.
 */
public class Port implements Runnable {

	public static final int		DEFAULT_REFRESH	= 3;							// minutes
	public static final int		ANONYMOUS		= -1;
	public static final Dimension  DEFAULT_SIZE		= new Dimension(-1, -1);		// uninitialized value
	public static final int		DEFAULT_ALPHA	= 9;
	public static final int		MAX_ALPHA		= 10;
	public static final int		MIN_ALPHA		= 2;

	// port states

	public static final int		OFFLINE			= 0;		// not running
	public static final int		STARTING		= 1;		// initial window loading
	public static final int		RUNNING			= 2;		// normally refreshing
	public static final int		ERROR			= 3;					// error loading content
	public static final int		RETRY			= 4;		// momentary content error
	public static final int		PAUSED			= 5;					// user paused content

	public static final String[] statestr = { "offline", "starting", "running", "error", "retrying", "paused" };

	// Various constants for refresh handling

	public static final int	RETRY_MAX		= 3;		// maximum retry attempts
	public static final int	RETRY_WAIT		= 3 * 1000;	// seconds between retry attempts -> milliseconds


	private int				id;
	private int				state;
	private volatile boolean	active;			// can be restarted
	private volatile boolean	paused;			// paused by user
	private String			name;
	private URL				location;
	private int				refresh;
	private Point			position;
	private Dimension		size;
	private Dimension		originalSize;

	private Vector			listeners	= new Vector();

	/**
	 * Starts as an unstarted thread so start can test isAlive before any real thread exists.
	 */
	private Thread			thread		= new Thread();
	private PortWindow		view		= null;
	
	private int				retryCount;		// for retry attempts
	
	private int				alpha;			// transparency

	// Label properties

	private String			labelText;
	private int				labelHalign;
	private int				labelValign;
	private Color			labelColor;
	private Font			labelFont;

	// Skeleton constructor

	public Port() {
	}//skeleton constructor

	/**
	 * Any non-URL argument, such as null, leaves location and name unset and makes an anonymous
	 * port. Each call uses the next port ID from prefs and advances it by one.
	 */
	public Port(Object arg) {
		this();

		// Required

		id = NetGlance.prefs.getNextPortID();
		NetGlance.prefs.setNextPortID(id + 1);
		active = true;
		paused = false;
		state = OFFLINE;
		refresh = NetGlance.prefs.getDefaultRefresh();
		originalSize = null;
		size = null;
		position = null;
		retryCount = 0;
		alpha = DEFAULT_ALPHA;

		// Everyone gets the prefs listener

		addPortListener(NetGlance.prefs);	// so it can respond to port settings changes

		// Optional (to handle both anonymous and URL constructors)

		if (arg instanceof URL)
			init((URL) arg);

		// No event fires here because listeners would be told of a change during construction.
		setLabel(new JLabel(), false);	// initialize the label
	}//constructor

	private void init(URL location) {
		this.location = location;
		this.name = location.getHost();
	}//init

	/**
	 * Start a thread to run this port
	 */
	public void start() {
		// A new thread is made only when the previous one has finished, so calling start on a
		// running port does nothing; an inactive port is never started.
		if (!thread.isAlive() && active) {
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}//start

	/**
	 * Loop to watch the port's URL for updates
	 */
	public void run() {

		// Initial setup

		if (active) {
			try {
				notifyStarting();

				// The first run creates the window; later restarts reuse it and only reload
				// content.
				if (view == null)
					view = new PortWindow(this);
				else
					view.refresh();
				view.setVisible(true);

				notifyRunning();

			} catch (UnsupportedContentException ue) {
				System.err.println(ue);

				// A failed initial load clears active, so the loop below is skipped and start will
				// not run this port again until setActive(true).
				active = false;
				notifyError(PortListener.CONTENT_ERROR);
			} catch (IOException ioe) {
				System.err.println(ioe);

				active = false;
				notifyError(PortListener.NETWORK_ERROR);
			}//try
		}//if

		// Main loop that refreshes the window

		if (active && !paused) {
			long time = new Date().getTime();
			long wait = 0;
			int error= 0;

			while (active && !paused) {
				// Due when refresh minutes plus any retry delay have passed since the last good
				// refresh or final error. Example: refresh 3 with wait 0 means 180000 ms.
				if (new Date().getTime() > time + refresh*60*1000 + wait) {
					try {
						view.refresh();
						error = 0;		// reset for the next error message
						time = new Date().getTime();

						// Transition from RETRY back to RUNNING.

						if (state != Port.RUNNING) {
							retryCount = 0;
							wait = 0;

							notifyRunning();
						}//if
					} catch (IOException ioe) {
						if (retryCount < RETRY_MAX) {
							notifyRetry();

							retryCount++;
							// error stays 1 until a refresh succeeds, so a run of failures is
							// logged only once.
							if (error == 0) {
								// Only log the first retry
								System.err.println(this + ": " + new Date() + ": " + ioe);
								error = 1;
							}//if
							// On the first failure time is still the last good refresh, so now -
							// time - refresh*60*1000 is the overshoot past the due time; adding
							// RETRY_WAIT makes the next attempt due about 3 s from now. Example:
							// refresh 3, failure at 180400 ms after time gives wait 3400, next try
							// at 183400.
							wait = (new Date().getTime() - time) - refresh*60*1000 + RETRY_WAIT;
						} else {
							notifyError(PortListener.NETWORK_ERROR);
							wait = 0;
							retryCount = 0;
							time = new Date().getTime();
						}//if
					}//try
				}//if

				try {
					// Polling every half second lets changes to active, paused or refresh take
					// effect within about 0.5 s without interrupting the thread.
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					System.err.println(ex);
				}//try
			}//while

			// Pausing leaves the loop without reporting offline, so the PAUSED state set by
			// setPaused stays visible to listeners.
			if (!paused)
				notifyOffline();
		}//if
	}//run

	/**
	 * Kill this port and prepare to exit
	 */
	public void kill() {
		active = false;
		if (view != null) {
			view.setVisible(false);
			view.dispose();
		}
	}//kill

	/**
	 * Pull this port's window above the others. It doesn't matter which order within the port,
	 * but it should be on top of any other windows.
	 */
	public void toFront() {
		if (view != null) {
			view.setExtendedState(JFrame.NORMAL);
			view.toFront();
		}//if
	}//toFront

	/**
	 * Refresh this port's web page immediately rather than waiting for the refresh time
	 */
	public void refreshNow() {
		if (view != null) {
			try {
				view.refresh();
			} catch (IOException ex) {
				System.out.println(ex);
			}//try
		}//if
	}//refreshNow

	/**
	 * Register the given listener to hear about changes to this port
	 * @param listener
	 */
	public void addPortListener(PortListener listener) {
		listeners.addElement(listener);
	}//addPortListener

	public boolean isVisible() {
		boolean isVisible = false;

		if (view != null)
			isVisible = view.isVisible();

		return isVisible;
	}//isVisible

	// Port state change notifiers

	private void notifyStarting() {
		state = STARTING;
		for (int i = 0; i < listeners.size(); i++)
			((PortListener) listeners.elementAt(i)).portStarting(this);
	}//notifyStarting

	private void notifyRunning() {
		state = RUNNING;
		for (int i = 0; i < listeners.size(); i++)
			((PortListener) listeners.elementAt(i)).portRunning(this);
	}//notifyRunning

	private void notifyOffline() {
		state = OFFLINE;
		for (int i = 0; i < listeners.size(); i++)
			((PortListener) listeners.elementAt(i)).portOffline(this);
	}//notifyOffline

	private void notifyError(int code) {
		state = ERROR;
		for (int i = 0; i < listeners.size(); i++)
			((PortListener) listeners.elementAt(i)).portError(this, code);
	}//notifyError

	private void notifyRetry() {
		state = RETRY;
		for (int i = 0; i < listeners.size(); i++)
			((PortListener) listeners.elementAt(i)).portRetrying(this);
	}//notifyRetry

	private void firePortChanged(int property) {
		for (int i = 0; i < listeners.size(); i++)
			((PortListener) listeners.elementAt(i)).portChanged(this, property);
	}//firePortChanged

	// Accessor and Mutators

	public int getState() {
		return state;
	}//getState

	public String getStateString() {
		// state must stay within 0..5, the indices of statestr.
		return statestr[state];
	}//getStateString

	public void setID(int id) {
		this.id = id;
	}//setID

	public int getID() {
		return id;
	}//getID

	public void setAlpha(int alpha) {
		// Values outside MIN_ALPHA..MAX_ALPHA, 2 to 10, are ignored and fire no event.
		if (alpha >= MIN_ALPHA && alpha <= MAX_ALPHA) {
			this.alpha = alpha;
			firePortChanged(PortListener.ALPHA_CHANGED);
		}//if
	}//setAlpha

	public int getAlpha() {
		return alpha;
	}//getAlpha

	public boolean isActive() {
		return active;
	}//isActive

	public void setActive(boolean active) {
		this.active = active;
		firePortChanged(PortListener.ACTIVE_CHANGED);
	}//setActive

	public void setActive(Boolean active) {
		setActive(active.booleanValue());
	}//setActive

	public boolean isPaused() {
		return paused;
	}//isPaused

	public void setPaused(boolean paused) {
		this.paused = paused;
		// Unpausing leaves state unchanged; the state is next set when the port runs again.
		if (paused)
			state = PAUSED;
		firePortChanged(PortListener.ACTIVE_CHANGED);
	}//setPaused

	public void setPaused(Boolean paused) {
		setPaused(paused.booleanValue());
	}//setPaused

	public String getName() {
		return name;
	}//getName

	public void setName(String name) {
		this.name = name;
		firePortChanged(PortListener.NAME_CHANGED);
	}//setName

	public URL getLocation() {
		return location;
	}//getLocation

	public void setLocation(URL location) {
		this.location = location;
		firePortChanged(PortListener.URL_CHANGED);
	}//setLocation

	/**
	 * Returns false and leaves the location unchanged when the string is not a valid URL.
	 */
	public boolean setLocation(String location) {
		boolean result = false;

		try {
			setLocation(new URL(location));
			result = true;
		} catch (MalformedURLException ex) {
			// Invalid URL
		}//try

		return result;
	}//setLocation

	public int getRefresh() {
		return refresh;
	}//getRefresh

	public void setRefresh(int refresh) {
		this.refresh = refresh;
		firePortChanged(PortListener.REFRESH_CHANGED);
	}//setRefresh

	public void setRefresh(Integer refresh) {
		setRefresh(refresh.intValue());
	}//setRefresh

	public Point getPosition() {
		return position;
	}//getPosition

	public void setPosition(Point position) {
		this.position = position;
		firePortChanged(PortListener.POSITION_CHANGED);
	}//setPosition

	public void resetPosition() {
		// Requires the window to have been created by run.
		view.resetPosition();
	}//resetPosition

	public Dimension getSize() {
		return size;
	}//getSize

	public void setSize(Dimension size) {
		this.size = size;
		firePortChanged(PortListener.SIZE_CHANGED);
	}//setSize

	public Dimension getOriginalSize() {
		return originalSize;
	}//getOriginalSize

	public void setOriginalSize(Dimension originalSize) {
		this.originalSize = originalSize;

		// Update the actual size if the port hasn't been created yet

		if (size == null)
			size = originalSize;
	}//setOriginalSize

	public String toString() {
		return id + ":" + name;
	}//toString

	// Label Accessors and Mutators

	public void setLabel(JLabel label) {
		setLabel(label, true);	// fire a changed event
	}//setLabel

	private void setLabel(JLabel label, boolean fireEvent) {
		labelText = label.getText();
		labelHalign = label.getHorizontalAlignment();
		labelValign = label.getVerticalAlignment();
		labelColor = label.getForeground();
		labelFont = label.getFont();

		if (fireEvent)
			firePortChanged(PortListener.LABEL_CHANGED);
	}//setLabel

	public String getLabelText() {
		return labelText;
	}//getLabelText

	public int getLabelHalign() {
		return labelHalign;
	}//getLabelHalign

	public int getLabelValign() {
		return labelValign;
	}//getLabelValign

	public Color getLabelColor() {
		return labelColor;
	}//getLabelColor

	public Font getLabelFont() {
		return labelFont;
	}//getLabelFont

	/**
	 * These label setters fire no event, so they suit loading saved settings.
	 */
	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}//setLabelText

	public void setLabelHalign(int labelHalign) {
		this.labelHalign = labelHalign;
	}//setLabelHalign

	public void setLabelValign(int labelValign) {
		this.labelValign = labelValign;
	}//setLabelValign

	public void setLabelColorRGB(int labelColor) {
		this.labelColor = new Color(labelColor);
	}//setLabelColorRGB

	public void setLabelFont(String labelFont, int labelFontStyle, int labelFontSize) {
		this.labelFont = new Font(labelFont, labelFontStyle, labelFontSize);
	}//setLabelFont

}//Port class
