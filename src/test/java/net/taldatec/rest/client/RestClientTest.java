/*
 * Runs RestClient against the example server on port 18090. It covers: streaming get with a
 * per-object callback, post returning a map from status to body, load methods that report an
 * unexpected status as an IOException whose message is the code, and custom headers checked
 * through a context added at runtime. The second test parses one object and round-trips dates
 * through JsonDateConverter from eight threads at once.
 */
package net.taldatec.rest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.mibetix.examples.RestClientExample;
import de.mibetix.pay.beans.PayConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import org.junit.Test;

public class RestClientTest {

	@Test
	public void getStreamsPostReturnsStatusAndLoadThrowsTheCode() throws Exception {
		HttpServer server = RestClientExample.startServer(18090);
		try {
			RestClient client = new RestClient("http", "localhost", 18090, null, null);
			List<PayConfig> configs = new ArrayList<PayConfig>();
			// The callback returns false (the negated add), which keeps the stream going, so both
			// served configs are collected.
			client.get("payconfigs", PayConfig.class, object -> !configs.add((PayConfig) object));
			assertEquals(2, configs.size());
			assertEquals("terminal-1", configs.get(0).host);
			assertEquals(Integer.valueOf(20007), configs.get(0).port);

			// Returning true after the first object stops the stream: 2 + 1 = 3.
			client.get("payconfigs", PayConfig.class, object -> configs.add((PayConfig) object));
			assertEquals(3, configs.size());

			// The example server answers 201 with the created config as JSON, stored under that
			// code.
			LinkedHashMap<Integer, String> answer = client.post("payconfigs", new PayConfig("T3", PayConfig.TYPE_ELPAY, "/pay"));
			assertEquals("{\"code\":\"T3\",\"type\":\"elpay\",\"dir\":\"/pay\"}", answer.get(201));

			// A missing path makes loadGetString throw with the bare status code, 404, as the
			// message.
			try {
				client.loadGetString("missing");
				fail();
			} catch (IOException e) {
				assertEquals("404", e.getMessage());
			}
			// loadString on the collection path gets 201, which it reports as an IOException,
			// while loadGetString below returns the body.
			try {
				client.loadString("payconfigs");
				fail();
			} catch (IOException e) {
				assertEquals("201", e.getMessage());
			}
			// Splitting on the key yields n + 1 pieces for n configs, hence the minus one.
			assertEquals(2, client.loadGetString("payconfigs").split("\"code\"").length - 1);

			// The handler echoes the X-Terminal request header as the body, so "T1" proves the
			// header list reaches the request.
			server.createContext("/echo", (HttpExchange exchange) -> {
				byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("X-Terminal")).getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			assertEquals("T1", client.loadGetString("echo", StandardCharsets.UTF_8, new ArrayList<Header>(List.of(new BasicHeader("X-Terminal", "T1")))));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void readObjectReadsOneValueWithDates() throws Exception {
		String json = "{\"code\":\"T1\",\"timeout\":30}";
		// The JSON number 30 must arrive as the Long timeout.
		PayConfig config = (PayConfig) RestClient.readObject(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), PayConfig.class);
		assertEquals(Long.valueOf(30), config.timeout);
		RestClient.JsonDateConverter converter = new RestClient.JsonDateConverter();
		// A ".500" fraction must be kept as milliseconds, so the two parses differ by exactly 500
		// ms.
		assertEquals(converter.deserialize(new com.google.gson.JsonPrimitive("2026-03-05T10:20:30.500"), null, null).getTime() - 500,
				converter.deserialize(new com.google.gson.JsonPrimitive("2026-03-05T10:20:30"), null, null).getTime());

		// the shared formatters are used by several threads at once
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<Boolean>> results = new ArrayList<Future<Boolean>>();
		for (int t = 0; t < 8; t++) {
			// Date years count from 1900 and months from 0, so each thread starts on 1 June of a
			// different year, 2026 down to 2019.
			long june = new Date(126 - t, 5, 1).getTime();
			results.add(pool.submit(() -> {
				for (int i = 0; i < 500; i++) {
					Date date = new Date(june + i * 60000L);
					// Any date whose serialize-then-deserialize result differs by even a
					// millisecond makes the thread return false.
					if (converter.deserialize(converter.serialize(date, null, null), null, null).getTime() != date.getTime()) {
						return false;
					}
				}
				return true;
			}));
		}
		for (Future<Boolean> result : results) {
			// get waits for each thread and fails the test on the first false result.
			assertTrue(result.get());
		}
		pool.shutdown();
	}
}
