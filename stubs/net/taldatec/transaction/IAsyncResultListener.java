/* Stand-in for the object server's client library (not available here): receives the rows of a view one by one. */
package net.taldatec.transaction;

import java.io.IOException;
import java.io.Serializable;

public interface IAsyncResultListener {
	boolean processResult(Serializable result) throws IOException;
}
