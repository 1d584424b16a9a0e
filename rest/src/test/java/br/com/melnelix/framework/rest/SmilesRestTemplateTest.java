/*
 * Runs a local HTTP server that answers every path with one JSON member, then checks
 * SmilesRestTemplate two ways. Built from rest-context.xml, it must log the request and response
 * of /members on the smiles.rest logger but nothing for /quiet/members. Built directly around one
 * converter, it must read both gzip and plain bodies. The server is shared by all tests, started
 * once before the class and stopped after it.
 */
package br.com.melnelix.framework.rest;

import static org.junit.Assert.assertEquals;

import br.com.melnelix.framework.rest.converters.SmilesGzipHttpMessageConverter;
import br.com.melnelix.framework.rest.converters.providers.SmilesJackson2HttpMessageConverter;
import br.com.melnelix.framework.rest.converters.providers.SmilesPortalJacksonHttpMessageConverter;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.http.converter.HttpMessageConverter;

public class SmilesRestTemplateTest {

	private static final String MEMBER = "{\"name\":\"Maria\"}";

	private static HttpServer server;
	private static String base;

	/** Answers every request with MEMBER as JSON, gzip-encoded under /gzip. */
	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 binds a free loopback port, and backlog 0 leaves the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Only paths starting with /gzip get a compressed body, so one server serves both
				// encodings.
				boolean gzip = exchange.getRequestURI().getPath().startsWith("/gzip");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				if (gzip) {
					exchange.getResponseHeaders().set("Content-Encoding", "gzip");
				}
				// Length 0 makes the response chunked, since the gzip length isn't known before
				// writing.
				exchange.sendResponseHeaders(200, 0);
				// Closing the stream writes the gzip trailer and ends the exchange; without it the
				// client would wait for more body.
				try (OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
					out.write(MEMBER.getBytes("UTF-8"));
				}
			}
		});
		server.start();
		// base has no trailing slash; tests append paths that start with /.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void tracesRequestAndResponseForTheUrlsTheHookAccepts() {
		// The cast needs logback as the SLF4J binding; TRACE plus an in-memory appender lets each
		// logged line be read back as an event.
		Logger logger = (Logger) LoggerFactory.getLogger("smiles.rest");
		logger.setLevel(Level.TRACE);
		ListAppender<ILoggingEvent> lines = new ListAppender<ILoggingEvent>();
		lines.start();
		logger.addAppender(lines);
		// getBean by type expects exactly one SmilesRestTemplate in this context.
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("rest-context.xml");
		try {
			SmilesRestTemplate restTemplate = context.getBean(SmilesRestTemplate.class);
			assertEquals(MEMBER, restTemplate.postForObject(base + "/members", "{\"memberNumber\":\"123456782\"}", String.class));
			// Same body as above, but this call must add no log line.
			assertEquals(MEMBER, restTemplate.postForObject(base + "/quiet/members", "{}", String.class));
		} finally {
			context.close();
		}

		// Two events: the request and the response of /members.
		assertEquals(2, lines.list.size());
		// Prefix, method, " for ", URL, a space, then the body on a new tab-indented line.
		assertEquals("REST request: POST for " + base + "/members \n\t{\"memberNumber\":\"123456782\"}", lines.list.get(0).getFormattedMessage());
		assertEquals("REST response:\n\t" + MEMBER, lines.list.get(1).getFormattedMessage());
	}

	@Test
	public void readsGzipAndPlainJsonWithBothConverters() {
		SmilesGzipHttpMessageConverter gzip = new SmilesGzipHttpMessageConverter();
		// Both converters share one gzip converter, and each is the only converter of its own
		// template, so a pass shows that converter alone decodes both encodings.
		for (HttpMessageConverter<?> converter : Arrays.<HttpMessageConverter<?>>asList(
				new SmilesJackson2HttpMessageConverter(gzip), new SmilesPortalJacksonHttpMessageConverter(gzip))) {
			SmilesRestTemplate restTemplate = new SmilesRestTemplate(Collections.<HttpMessageConverter<?>>singletonList(converter));
			for (String path : new String[] { "/gzip/members", "/members" }) {
				// The message names converter and path, so a failure shows which of the four cases
				// broke.
				assertEquals(converter + " " + path, "Maria", restTemplate.getForObject(base + path, Map.class).get("name"));
			}
		}
	}
}
