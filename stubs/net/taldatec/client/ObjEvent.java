/* Stand-in for the object server's client library (not available here): an event of the client; type 4 = logged in. */
package net.taldatec.client;

public class ObjEvent {

	private int type;

	public ObjEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
