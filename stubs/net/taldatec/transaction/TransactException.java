/* Stand-in for the object server's client library (not available here): a failed request, with its error code. */
package net.taldatec.transaction;

public class TransactException extends Exception {
	private static final long serialVersionUID = 1L;

	private int code;

	public TransactException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
