package com.quaralia.frame.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class HttpUtilTest {

	@Test
	public void getReturnsTheBodyOrNullOnFailure() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "{\"city\":\"郑州\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/city.json") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();

		assertEquals("{\"city\":\"郑州\"}", HttpUtil.get(base + "/city.json"));
		assertNull(HttpUtil.get(base + "/missing.json"));
		server.stop(0);
		assertNull(HttpUtil.get(base + "/city.json"));
	}
}
