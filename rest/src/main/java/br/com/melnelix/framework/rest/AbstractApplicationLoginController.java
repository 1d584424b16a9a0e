/*
 * Requests an OAuth access token with the client credentials grant. getApplicationToken posts a
 * form-encoded body to the endpoint given at construction, authenticates with HTTP Basic built
 * from the client id and token, and returns the raw response body as a String for subclasses to
 * parse.
 */
package br.com.melnelix.framework.rest;

import java.util.Arrays;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.crypto.codec.Base64;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractApplicationLoginController {
	private RestTemplate restTemplate;
	private String oauthEndpoint;
	
	public AbstractApplicationLoginController(String oauthEndpoint, RestTemplate restTemplate) {
		this.oauthEndpoint = oauthEndpoint;
		this.restTemplate = restTemplate;
	}
	
	protected ResponseEntity<String> getApplicationToken(String clientId, String applicationToken) {
		HttpHeaders headers = new HttpHeaders();
		headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
		headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
		
		String authContent = clientId + ":" + applicationToken;
		// Basic credentials are "id:token" in Base64 (bytes from the platform default charset),
		// e.g. "app:xyz" gives "Basic YXBwOnh5eg==".
		headers.set("Authorization", String.format("Basic %s", new String(Base64.encode(authContent.getBytes()))));
		
		String body = "grant_type=client_credentials";
		HttpEntity<String> request = new HttpEntity<String>(body, headers);
		// What happens on a non-2xx reply depends on the error handler of the injected template.
		return restTemplate.postForEntity(oauthEndpoint, request, String.class);
	}
}
