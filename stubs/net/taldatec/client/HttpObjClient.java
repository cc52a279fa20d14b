/*
 * Stand-in for the object server's client library (not available here). Each request is a Java
 * serialized object sent by HTTP POST to the instance URL; the answer is a serialized object, a
 * TransactException when the server refused the request.
 */
package net.taldatec.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.taldatec.transaction.IAsyncResultListener;
import net.taldatec.transaction.TView;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class HttpObjClient {

	/**
	 * Logs in; once the server has accepted it, the listener gets event type 4 on a thread of its
	 * own, as the events of a server arrive.
	 */
	public void login(final IObjEventListener listener, String url, Integer tenantNo, String user, String password, String realm) throws TransactException {
		post(url, new String[] { "login", "" + tenantNo, user, password, realm });
		final ObjEvent event = new ObjEvent(4);
		new Thread() {
			@Override
			public void run() {
				if (listener.hasInterestIn(event)) {
					listener.processObjEvent(event);
				}
			}
		}.start();
	}

	public void logout(String url) {
		try {
			post(url, new String[] { "logout" });
		} catch (TransactException e) {
			e.printStackTrace();
		}
	}

	public void execute(String url, Transaction t) throws TransactException {
		post(url, t);
	}

	/**
	 * Hands every row of the view to the listener before it returns; stops early when the
	 * listener returns true.
	 */
	public void execute(String url, TView view, IAsyncResultListener listener) throws TransactException {
		for (Object row : (List<?>) post(url, view)) {
			try {
				if (listener.processResult((Serializable) row)) {
					break;
				}
			} catch (IOException e) {
				throw new TransactException(-1, e.toString());
			}
		}
	}

	private Object post(String url, Serializable request) throws TransactException {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			try (ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream())) {
				out.writeObject(request);
			}
			Object answer;
			try (ObjectInputStream in = new ObjectInputStream(con.getInputStream())) {
				answer = in.readObject();
			}
			if (answer instanceof TransactException) {
				throw (TransactException) answer;
			}
			return answer;
		} catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
			throw new TransactException(-1, "Instanz nicht erreichbar: " + url + " (" + e + ")");
		}
	}
}
