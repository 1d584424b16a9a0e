/*
 * Tests two base classes through empty anonymous subclasses: the application login controller
 * against a local OAuthTokenServer, and the REST controller's reading of the Spring Security
 * context. The first test stops the server in finally, and the second clears the thread's security
 * context in finally, so neither leaves a server or an authentication behind for later tests.
 */
package br.com.melnelix.framework.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.melnelix.framework.stubs.OAuthTokenServer;

import org.junit.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class BaseControllersTest {

	@Test
	public void getsTheApplicationTokenForItsClientId() throws Exception {
		// Port 0 takes a free port; the one known client is id portal with the secret the first
		// call passes.
		OAuthTokenServer oauth = new OAuthTokenServer(0, "portal:s3cret");
		try {
			AbstractApplicationLoginController login = new AbstractApplicationLoginController(
					"http://127.0.0.1:" + oauth.getPort() + "/oauth/token", new RestTemplate()) {
			};

			ResponseEntity<String> token = login.getApplicationToken("portal", "s3cret");
			assertEquals(HttpStatus.OK, token.getStatusCode());
			// The access token is a new random UUID on each call, so the pattern accepts any 36
			// hex-and-dash characters rather than a fixed value.
			assertTrue(token.getBody(), token.getBody().matches("\\{\"access_token\":\"[0-9a-f-]{36}\",\"token_type\":\"bearer\",\"expires_in\":3600,\"client_id\":\"portal\"\\}"));

			try {
				// A known id with the wrong secret gets 401 from the server, which RestTemplate
				// raises as HttpClientErrorException.
				login.getApplicationToken("portal", "wrong");
				fail("a wrong application token got a token");
			} catch (HttpClientErrorException e) {
				assertEquals(HttpStatus.UNAUTHORIZED, e.getStatusCode());
			}
		} finally {
			oauth.stop();
		}
	}

	@Test
	public void returnsTheAuthenticationOfTheSecurityContext() {
		AbstractSmilesRestController controller = new AbstractSmilesRestController() {
		};
		Authentication maria = new UsernamePasswordAuthenticationToken("maria", "s3cret");
		SecurityContextHolder.getContext().setAuthentication(maria);
		try {
			assertSame(maria, controller.getAuthentication());
		} finally {
			SecurityContextHolder.clearContext();
		}
		// After clearContext the holder has no authentication, so the controller returns null.
		assertNull(controller.getAuthentication());
	}
}
