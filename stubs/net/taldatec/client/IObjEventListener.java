/* Stand-in for the object server's client library (not available here): receives the client's events. */
package net.taldatec.client;

public interface IObjEventListener {
	boolean hasInterestIn(ObjEvent e);

	void processObjEvent(ObjEvent e);
}
