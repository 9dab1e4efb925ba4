package com.solvero.netglance;

/**
 * Interfaces for objects that monitor port state and behavior.
 */
public interface PortListener {

	/**
	 * property codes passed to portChanged. ACTIVE_CHANGED also reports pause changes.
	 */
	public final static int    POSITION_CHANGED	= 1,
							   SIZE_CHANGED		= 2,
							   REFRESH_CHANGED	= 3,
							   URL_CHANGED		= 4,
							   NAME_CHANGED		= 5,
							   ACTIVE_CHANGED	= 6,
							   ALPHA_CHANGED	= 7,
							   LABEL_CHANGED	= 8;
   
   /**
    * Potential error reported with the port - general error.
    */
   public final static int GENERAL_ERROR	= 0;
   
   /**
    * Content provided by the URL caused an error. It could be HTML,
    * JavaScript, etc.
    */
   public final static int CONTENT_ERROR	= 1;
   
   /**
    * A network error prevented download of the content.
    */
   public final static int NETWORK_ERROR	= 2;
	
	/**
	 * These callbacks run on the port's own thread, not the Swing event thread.
	 */
	public void portStarting(Port port);
	public void portRunning(Port port);
	public void portOffline(Port port);
	/**
	 * code is one of GENERAL_ERROR, CONTENT_ERROR or NETWORK_ERROR.
	 */
	public void portError(Port port, int code);
	public void portRetrying(Port port);
	public void portChanged(Port port, int property);
	
}//PortListener
