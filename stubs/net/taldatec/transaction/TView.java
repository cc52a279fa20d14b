/* Stand-in for the object server's client library (not available here): asks for every row of one bean class. */
package net.taldatec.transaction;

public class TView extends Transaction {
	private static final long serialVersionUID = 1L;

	private String rowClassName;
	private boolean client = true;

	public TView(String rowClassName) {
		this.rowClassName = rowClassName;
	}

	public String getRowClassName() {
		return rowClassName;
	}

	public void setClient(boolean client) {
		this.client = client;
	}
}
