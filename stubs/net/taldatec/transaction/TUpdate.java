/* Stand-in for the object server's client library (not available here): replaces the stored row equal to oldRow by row. */
package net.taldatec.transaction;

import java.io.Serializable;

public class TUpdate extends Transaction {
	private static final long serialVersionUID = 1L;

	private Serializable oldRow;
	private Serializable row;

	public Serializable getOldRow() {
		return oldRow;
	}

	public void setOldRow(Serializable oldRow) {
		this.oldRow = oldRow;
	}

	public Serializable getRow() {
		return row;
	}

	public void setRow(Serializable row) {
		this.row = row;
	}
}
