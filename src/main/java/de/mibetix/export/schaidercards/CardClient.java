/*
 * Uploads a list of inserts to a remote object server in bulks of at most 500, after logging in.
 * The execute that takes a list only stores the inserts and starts the login, with this object as
 * the event listener. When an event of type 4 arrives, processObjEvent calls the no-argument
 * execute, which sends the stored list. The inserts field is shared between the two calls, so it
 * must be set before that event arrives.
 */
package de.mibetix.export.schaidercards;

import java.security.MessageDigest;
import java.util.ArrayList;

import net.taldatec.client.HttpObjClient;
import net.taldatec.client.IObjEventListener;
import net.taldatec.client.ObjEvent;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class CardClient implements IObjEventListener {

	
	private HttpObjClient client  = new HttpObjClient();
	
	ArrayList<TInsert> inserts;
	
	String url;
	public CardClient(String url) {
		this.url = url;
		
	}

	
	
	
	/**
	 * Returns the MD5 digest of the string's bytes, in the platform default charset, as 32
	 * lowercase hex digits, two per byte; null input or any exception yields null.
	 */
	public String md5(String s) {

		if(s != null){
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.reset();
				md5.update(s.getBytes());
				byte[] result = md5.digest();
				StringBuffer hexString = new StringBuffer();
				for (int i = 0; i < result.length; i++) {
					hexString.append(String.format("%02x", 0xFF & result[i]));
				}
				return hexString.toString();
			} catch (Exception ign) {
				ign.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}
	
	public void execute(ArrayList<TInsert> inserts) throws TransactException{
		this.inserts = inserts;
		client.login(this,url,new Integer(1),"exportuser",md5("<PASSWORD>"),"tahiti");
	
	}
	
	
	
	/**
	 * A bulk is sent whenever it reaches 500 entries, and once more at the last index if it holds
	 * fewer, so 1200 inserts go out as 500, 500 and 200 and an empty list sends nothing; the first
	 * failed send ends the loop and the later inserts are never sent.
	 */
	public void execute(){
		TBulk tb = new TBulk();
		for(int i=0; i<inserts.size();i++){
			Transaction t = inserts.get(i);
			tb.addTransaction(t);
			if(tb.getTransactions().size()==500){
				try {
					client.execute(url, tb);
				} catch (TransactException e) {
					e.printStackTrace();
					return;
				}
				tb = new TBulk();
			}else{
				if(i==inserts.size()-1){
					try {
						client.execute(url, tb);
					} catch (TransactException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		}
	}

	@Override
	public boolean hasInterestIn(ObjEvent e) {
		return true;
	}

	@Override
	public void processObjEvent(ObjEvent e) {
		switch (e.getType()){
		// sent once the login has gone through: now the queued inserts are sent
		case 4:
			execute();
			break;
		default:
			break;
		}
		
	}

}
