package com.solvero.util;

import java.util.Date;
import java.util.Vector;

/**
 * Keeps track of time elapsed by a single task and notifies its
 * listeners if a timeout has occurred by that point.
 */
public class TimeoutTimer extends Thread {

	/**
	 * Poll interval in ms, so a timeout is noticed up to about 100 ms late.
	 */
	private static final long DEFAULT_SLEEP = 100l;
	
	/* True if this timer is ticking right now. */
	private volatile boolean ticking;
	/* True if this timer is running. */
	private volatile boolean isRunning;
	/* True once cancel() is called, even before run() begins. */
	private boolean cancelled;
	/* Number of milliseconds when timeout occurs from start. */
	private long timeout;
	/* Number of milliseconds when timer started. */
	private long start;
	/* Number of milliseconds the timer waits between checks. */
	private long sleepWait;
	private Vector listeners;
		
	
	/**
	 * Construct.
	 */
	public TimeoutTimer(long timeout) {
		this.timeout = timeout;
		this.start = 0l;
		this.sleepWait = DEFAULT_SLEEP;
		this.listeners = new Vector();
		isRunning = false;
		ticking = false;
	}
	
	/**
	 * Adds a TimeoutListener.
	 */
	public void addTimeoutListener(TimeoutListener l) {
		listeners.add(l);
	}
	
	/**
	 * Cancel the timer.
	 */
	public synchronized void cancel() {
		// Loop stops at its next check, up to one poll interval later, then sends the cancel
		// notice.
		cancelled = true;
		isRunning = false;
	}
	
	/**
	 * Resets the Timeout, can only be called while the timer is running.
	 * If the timer was cancelled or was never started, this
	 * method returns 'false' and the reset fails.
	 *
	 * @return true iff the reset succeeds
	 */
	public boolean reset() {
		if (isRunning) {
			// Ticking is cleared while start changes so the run loop can't fire on a half-set
			// start.
			ticking = false;
			start = new Date().getTime();
			ticking = true;
			return true;
		} else {
			return false;
		}
	}	
		
	/**
	 * Main worker method.
	 */
	public void run() {
		
		// State is set in run, so reset returns false until the thread has really started. A
		// cancel that came first keeps the loop from running.
		start = new Date().getTime();
		ticking = true;
		synchronized (this) { isRunning = !cancelled; }
		
		while(isRunning) {
			// Fires once per start or reset; ticking stays false until reset is called.
			if ( ticking && timedOut() ) {
				ticking = false;
				// hang up here until timeout handled!
				notifyTimeout(new TimeoutEvent(this));
				
			}
			// Interrupts only cut the sleep short; the loop goes on while running.
			try{ sleep(sleepWait); } catch (InterruptedException ignore) {}
		}
		
		notifyCancelled(new TimeoutEvent(this));
	}
	
	/**
	 * Notify TimeoutListeners.
	 */
	private void notifyTimeout(TimeoutEvent t) {
		// Listeners run on this timer thread and hold up polling until they return.
		for (int i = 0; i < listeners.size(); i++) {
			((TimeoutListener)listeners.elementAt(i)).timeoutOccurred(t);
		}
	}
	
	/**
	 * Notify TimeoutListeners that the timer was cancelled.
	 */
	private void notifyCancelled(TimeoutEvent t) {
		for (int i = 0; i < listeners.size(); i++) {
			((TimeoutListener)listeners.elementAt(i)).timeoutCancelled(t);
		}
	}	
	
	/*
	 * Returns 'true' if this timeout has timed out.
	 * 
	 * @return true if reached the timeout
	 */
	private boolean timedOut() {
		// Strictly after; for example start 1000 and timeout 500 fire only from 1501.
		return ( (new Date().getTime()) > (start + timeout) );
	}
	
}
