package net.taldatec.rest.client;

/**
 * Receives each object that RestClient.readStream reads from a JSON array; returning true stops
 * the reading.
 */
public interface IResponseListener {
	boolean processObject(Object object);
}
