package com.solvero.netglance;

/**
 * Interface for responding to additions and removals of ports from a list
 * of ports.
 */
public interface PortListChangeListener {

	void portAdded(Port port);
	
	void portRemoved(Port port);
	
	/**
	 * Fired after removeAll, following one portRemoved per port.
	 */
	void allPortsRemoved();
	
}//PortListChangeListener
