/*
 * Starts a small JSON server on localhost, then runs RestClient calls against it. The single
 * /payconfigs context answers a GET with a fixed two-entry array and echoes the body of a POST.
 * The GET hands each decoded element to a listener that prints it as a PayConfig. The POST's
 * result is printed directly. A loadGetString on a path with no context shows the IOException
 * path. Finally the server is stopped.
 */
package de.mibetix.examples;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.mibetix.pay.beans.PayConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import net.taldatec.rest.client.IResponseListener;
import net.taldatec.rest.client.RestClient;

/**
 * Example: a small local JSON server for payment configurations (GET /payconfigs lists them,
 * POST /payconfigs answers 201 with the posted body) and the RestClient calls against it.
 * Argument: the port (default 8090).
 */
public class RestClientExample {

	public static HttpServer startServer(int port) throws IOException {
		// A backlog of 0 lets the system choose its default queue length.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/payconfigs", (HttpExchange exchange) -> {
			// POST echoes the request body unchanged; every other method receives the fixed
			// two-entry JSON array.
			byte[] body = exchange.getRequestMethod().equals("POST") ? exchange.getRequestBody().readAllBytes()
					: "[{\"code\":\"T1\",\"type\":\"zvt\",\"host\":\"terminal-1\",\"port\":20007},{\"code\":\"T2\",\"type\":\"elpay\"}]".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			// 201 for POST and 200 otherwise; passing body.length sends the response with a fixed
			// Content-Length instead of chunked encoding.
			exchange.sendResponseHeaders(exchange.getRequestMethod().equals("POST") ? 201 : 200, body.length);
			exchange.getResponseBody().write(body);
			// Closing the exchange completes the response; without it the client would keep
			// waiting for the body to end.
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = startServer(port);
		RestClient client = new RestClient("http", "localhost", port, null, null);
		client.get("payconfigs", PayConfig.class, new IResponseListener() {
			@Override
			public boolean processObject(Object object) {
				// The cast relies on client.get having been given PayConfig.class as the target
				// type.
				PayConfig config = (PayConfig) object;
				System.out.println("get: " + config.code + " " + config.type + " " + config.host + ":" + config.port);
				return false;
			}
		});
		System.out.println("post: " + client.post("payconfigs", new PayConfig("T3", PayConfig.TYPE_ZVT, "/var/pay")));
		try {
			// No context matches /missing, so HttpServer answers 404 there; the catch prints the
			// IOException this call is expected to raise.
			client.loadGetString("missing");
		} catch (IOException e) {
			System.out.println("loadGetString missing: IOException " + e.getMessage());
		}
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}
}
