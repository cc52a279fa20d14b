/* Stand-in for the object server's client library (not available here): transactions applied in order, all or none. */
package net.taldatec.transaction;

import java.util.ArrayList;

public class TBulk extends Transaction {
	private static final long serialVersionUID = 1L;

	private ArrayList<Transaction> transactions = new ArrayList<Transaction>();

	public void addTransaction(Transaction t) {
		transactions.add(t);
	}

	public ArrayList<Transaction> getTransactions() {
		return transactions;
	}
}
