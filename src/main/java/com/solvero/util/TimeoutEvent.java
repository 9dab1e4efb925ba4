package com.solvero.util;

import java.util.EventObject;

/**
 * Notified when the timeout has detected a reached timeout on its job.
 */
@SuppressWarnings("serial")
public class TimeoutEvent extends EventObject {

	/**
	 * Source is the TimeoutTimer that fired.
	 */
	public TimeoutEvent(Object source) {
		super(source);
	}

}
