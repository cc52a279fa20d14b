/*
 * Sends a TView request for the named row class from the constructor, with this object as the
 * result listener. Each result delivered to processResult is appended to a Vector. getSerializable
 * returns that Vector itself rather than a copy.
 */
package de.mibetix.pos.beans;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import net.taldatec.client.HttpObjClient;
import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TView;
import net.taldatec.transaction.TransactException;

public class LoadRowTable implements IAsyncResultListener {
	private Vector<Serializable> serializable = new Vector<Serializable>();

	
	
	public LoadRowTable(String urlString, HttpObjClient client,
			String rowClassName) throws TransactException {
		TView v = new TView(rowClassName);
		v.setClient(false);
		client.execute(urlString, v, this);
		
	}

	@Override
	public boolean processResult(Serializable result) throws IOException {
		serializable.add(result);
		return false;
	}

	public Vector<Serializable> getSerializable() {
		return serializable;
	}

	
	
}
