/* Stand-in for the object server's client library (not available here): base of all requests. */
package net.taldatec.transaction;

import java.io.Serializable;

public abstract class Transaction implements Serializable {
	private static final long serialVersionUID = 1L;
}
