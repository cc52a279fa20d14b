/* Stand-in for the object server's client library (not available here): inserts one row. */
package net.taldatec.transaction;

import java.io.Serializable;

public class TInsert extends Transaction {
	private static final long serialVersionUID = 1L;

	private Serializable row;

	public Serializable getRow() {
		return row;
	}

	public void setRow(Serializable row) {
		this.row = row;
	}
}
