/*
 * Stand-in for the object server (not available here): ObjServer <port> <path> [rows.json].
 * Keeps the rows per bean class in memory, seeded from a JSON file
 * {"bean.Class": [ {...}, ... ], ...} with dates as RestClient.JsonDateConverter writes them.
 * Answers the requests of the HttpObjClient stand-in and prints a line per login, logout and
 * applied transaction.
 */
package net.taldatec.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.taldatec.rest.client.RestClient;
import net.taldatec.transaction.TBulk;
import net.taldatec.transaction.TInsert;
import net.taldatec.transaction.TUpdate;
import net.taldatec.transaction.TView;
import net.taldatec.transaction.TransactException;
import net.taldatec.transaction.Transaction;

public class ObjServer {

	private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new RestClient.JsonDateConverter()).create();

	private final HashMap<String, ArrayList<Serializable>> tables = new HashMap<>();

	private HttpServer server;

	public static void main(String[] args) throws Exception {
		ObjServer s = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? args[2] : null);
		System.out.println("ObjServer listening on http://localhost:" + s.server.getAddress().getPort() + args[1]);
	}

	public static ObjServer start(int port, String path, String rowsFile) throws IOException, ClassNotFoundException {
		ObjServer s = new ObjServer();
		if (rowsFile != null) {
			JsonObject seed = JsonParser.parseString(Files.readString(Paths.get(rowsFile), StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
				Class<?> cls = Class.forName(table.getKey());
				ArrayList<Serializable> rows = s.table(table.getKey());
				for (JsonElement row : (JsonArray) table.getValue()) {
					rows.add((Serializable) s.gson.fromJson(row, cls));
				}
			}
		}
		s.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		s.server.createContext(path, s::handle);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** A copy of the stored rows of one bean class. */
	public synchronized ArrayList<Serializable> rows(String className) {
		return new ArrayList<>(table(className));
	}

	private ArrayList<Serializable> table(String className) {
		return tables.computeIfAbsent(className, k -> new ArrayList<>());
	}

	private void handle(HttpExchange exchange) throws IOException {
		Object answer;
		try (ObjectInputStream in = new ObjectInputStream(exchange.getRequestBody())) {
			answer = answer(in.readObject());
		} catch (TransactException e) {
			answer = e;
		} catch (Exception e) {
			answer = new TransactException(-1, e.toString());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(answer);
		}
		exchange.sendResponseHeaders(200, bytes.size());
		exchange.getResponseBody().write(bytes.toByteArray());
		exchange.close();
	}

	private synchronized Object answer(Object request) throws TransactException {
		if (request instanceof String[]) {
			String[] command = (String[]) request;
			System.out.println(command[0].equals("login") ? "login tenant " + command[1] + " user " + command[2] : "logout");
			return Boolean.TRUE;
		}
		if (request instanceof TView) {
			return rows(((TView) request).getRowClassName());
		}
		HashMap<String, ArrayList<Serializable>> before = new HashMap<>();
		tables.forEach((k, v) -> before.put(k, new ArrayList<>(v)));
		try {
			apply((Transaction) request);
		} catch (TransactException e) {
			tables.clear();
			tables.putAll(before);
			throw e;
		}
		return Boolean.TRUE;
	}

	private void apply(Transaction t) throws TransactException {
		if (t instanceof TBulk) {
			for (Transaction part : ((TBulk) t).getTransactions()) {
				apply(part);
			}
		} else if (t instanceof TInsert) {
			Serializable row = ((TInsert) t).getRow();
			table(row.getClass().getName()).add(row);
			System.out.println("insert " + row.getClass().getSimpleName() + " " + gson.toJson(row));
		} else if (t instanceof TUpdate) {
			TUpdate u = (TUpdate) t;
			ArrayList<Serializable> rows = table(u.getOldRow().getClass().getName());
			JsonElement old = gson.toJsonTree(u.getOldRow());
			for (int i = 0; i < rows.size(); i++) {
				if (gson.toJsonTree(rows.get(i)).equals(old)) {
					rows.set(i, u.getRow());
					System.out.println("update " + u.getRow().getClass().getSimpleName() + " " + gson.toJson(u.getRow()));
					return;
				}
			}
			throw new TransactException(2, "no stored row equals the old row " + gson.toJson(u.getOldRow()));
		}
	}
}
