package com.solvero.netglance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class for managing all the web ports loaded in NetGlance, keyed by port ID.
 * Implemented as a singleton.
 */
public class PortList extends HashMap {

	private int nextID;

	// Listener registration for PortListChangeListeners

	private Vector listeners = new Vector();

	/**
	 * Holder for the singleton implementation.
	 */
	private static final class PortListHolder {
		static final PortList portlist = new PortList();
	}//Singleton holder

	/**
	 * Singleton constructor
	 */
	private PortList() {
	}//PortList

	public void load() {
		NetGlance.prefs.loadPortList(this);
	}

	/**
	 * Accesses the singleton PortList parent object.
	 * @return the singleton PortList.
	 */
	public static PortList getInstance() {
		return PortListHolder.portlist;
	}//getInstance

	/**
	 * Update the next available port ID
	 * @param nextID
	 */
	public void setNextPortID(int nextID) {
		this.nextID = nextID;
	}//setNextPortID

	/**
	 * Tests this PortList to see if any of the ports in the list are visible as web pages.
	 *
	 * @return true if any port is visible, false if all ports are invisible (stopped).
	 */
	public boolean hasVisiblePorts() {
		boolean visible = false;

		for (Iterator i = this.values().iterator(); i.hasNext(); ) {
			Port port;

			port = (Port) i.next();
			visible = visible || port.isVisible();
		}//for

		return visible;
	}//hasVisiblePorts

	/**
	 * Tests this PortList to see if any of the ports in the list are active and can be
	 * made visible.
	 *
	 * @return true if any Port is active, false if none are active.
	 */
	public boolean hasActivePorts() {
		boolean active = false;

		for (Iterator i = this.values().iterator(); i.hasNext(); ) {
			Port port;

			port = (Port) i.next();
			active = active || port.isActive();
		}//for

		return active;
	}//hasActivePorts

	/**
	 * Adds a port to the PortList collection. Convenience method for the version
	 * that requires the key:value pair.
	 *
	 * @param port the port to be added.
	 */
	public void put(Port port) {
		// The key is the port's ID when added; a port already stored under that ID is replaced
		// without being killed.
		put(new Integer(port.getID()), port);

		for (int i = 0; i < listeners.size(); i++)
			((PortListChangeListener) listeners.elementAt(i)).portAdded(port);

		// Listeners hear of the port before its thread starts.
		port.start();
	}//put

	/**
	 * Remove an item from the PortList collection.
	 *
	 * @param key a reference to the port entry to be removed.
	 */
	public Object remove(Object key) {
		Port port;

		port = (Port) super.remove(key);

		// An unknown key returns null and notifies no one.
		if (port != null) {
			port.kill();
			for (int i = 0; i < listeners.size(); i++)
				((PortListChangeListener) listeners.elementAt(i)).portRemoved(port);
		}//if

		return port;
	}//remove

	/**
	 * An overloaded remove so the caller doesn't have to worry about types.
	 *
	 * @param key a reference to the port entry to be removed.
	 */
	public void remove(int key) {
		remove(new Integer(key));
	}//remove

	/**
	 * Remove all of the ports currently in the list.
	 */
	public void removeAll() {
		Iterator i;

		// Iterate over a copy of the keys since entries are removed along the way
		i = new ArrayList(this.keySet()).iterator();
		while (i.hasNext()) {
			Integer key = (Integer) i.next();

			remove(key);
		}//while

		// Notify listeners when the list is drained and all ports are dead

		for (int i2 = 0; i2 < listeners.size(); i2++)
			((PortListChangeListener) listeners.elementAt(i2)).allPortsRemoved();

	}//removeAll

	/**
	 * Bring all port windows to the front.
	 */
	public void allToFront() {
		for (Iterator i = this.values().iterator(); i.hasNext(); ) {
			Port port = (Port) i.next();

			port.toFront();
		}//for
	}//allToFront

	/**
	 * Accessor methods for the collection.
	 *
	 * @param key the hash table key to the port data.
	 *
	 * @return the port object.
	 */
	public Port get(int key) {
		return (Port) get(new Integer(key));
	}//get

	/**
	 * Registers the given listener to monitor Port additions and removals.
	 *
	 * @param listener the listener.
	 */
	public void addPortListChangeListener(PortListChangeListener listener) {
		listeners.addElement(listener);
	}//addPortListChangeListener

}//PortList
