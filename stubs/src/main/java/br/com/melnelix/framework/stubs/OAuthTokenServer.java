/*
 * Stand-in for the OAuth token server that AbstractApplicationLoginController posts to, a sign-in
 * service that these machines can't have. It listens on 127.0.0.1 at /oauth/token and takes a POST
 * of grant_type=client_credentials with HTTP Basic credentials: a known client gets a new bearer
 * token that names its client id; missing or unknown credentials get 401, another grant type 400.
 * Usage: OAuthTokenServer port clientId:secret [clientId:secret ...]
 */
package br.com.melnelix.framework.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class OAuthTokenServer implements HttpHandler {

	private static final String TOKEN = "{\"access_token\":\"%s\",\"token_type\":\"bearer\",\"expires_in\":3600,\"client_id\":\"%s\"}";

	private final Map<String, String> secrets = new HashMap<String, String>();
	private final HttpServer server;

	/** Port 0 takes a free port. */
	public OAuthTokenServer(int port, String... clients) throws IOException {
		for (String client : clients) {
			String[] idAndSecret = client.split(":", 2);
			secrets.put(idAndSecret[0], idAndSecret[1]);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/oauth/token", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
		String form = body.hasNext() ? body.next() : "";
		String clientId = clientId(exchange.getRequestHeaders().getFirst("Authorization"));
		if (clientId == null) {
			reply(exchange, 401, "{\"error\":\"invalid_client\"}");
		} else if (!"POST".equals(exchange.getRequestMethod()) || !Arrays.asList(form.split("&")).contains("grant_type=client_credentials")) {
			reply(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
		} else {
			reply(exchange, 200, String.format(TOKEN, UUID.randomUUID(), clientId));
		}
	}

	/** The client id of Basic credentials that match a known client, or null. */
	private String clientId(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		try {
			String[] idAndSecret = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			return idAndSecret.length == 2 && idAndSecret[1].equals(secrets.get(idAndSecret[0])) ? idAndSecret[0] : null;
		} catch (IllegalArgumentException notBase64) {
			return null;
		}
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("Usage: OAuthTokenServer port clientId:secret [clientId:secret ...]");
			System.exit(2);
		}
		OAuthTokenServer server = new OAuthTokenServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("OAuth token stand-in on http://127.0.0.1:" + server.getPort() + "/oauth/token");
	}
}
