package com.solvero.util;

/**
 * Signals registered listeners to pay attention to the reached timeout.
 */
public interface TimeoutListener {

	/* Signal to listeners that a timeout has occurred. */
	public void timeoutOccurred(TimeoutEvent t);
	
	/* Notifies if the TimeoutTimer was cancelled. */
	public void timeoutCancelled(TimeoutEvent t);
	
}
