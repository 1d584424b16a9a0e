/*
 * Gets an application token through the base class's getApplicationToken, using the endpoint and
 * RestTemplate passed to super and the client id and token fixed at construction.
 */
package br.com.melnelix.example;

import br.com.melnelix.framework.rest.AbstractApplicationLoginController;

import org.springframework.web.client.RestTemplate;

public class LoginController extends AbstractApplicationLoginController {

	private final String clientId;
	private final String applicationToken;

	public LoginController(String oauthEndpoint, RestTemplate restTemplate, String clientId, String applicationToken) {
		super(oauthEndpoint, restTemplate);
		this.clientId = clientId;
		this.applicationToken = applicationToken;
	}

	public String requestToken() {
		// Only the response body is returned; the status and headers are dropped.
		return getApplicationToken(clientId, applicationToken).getBody();
	}
}
