/*
 * Returns an HTTP message's body stream, wrapped in a GZIPInputStream when the first
 * Content-Encoding value is "gzip", so readers see decompressed bytes.
 */
package br.com.melnelix.framework.rest.converters;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

public class SmilesGzipHttpMessageConverter {
	public InputStream getInputStream(HttpInputMessage inputMessage) throws IOException {
		final HttpHeaders headers = inputMessage.getHeaders();
		InputStream stream = inputMessage.getBody();
		// The match is case-sensitive and only the first header value is checked.
		if (headers.get("Content-Encoding") != null
				&& headers.get("Content-Encoding").get(0).equals("gzip")) {
			stream = new GZIPInputStream(inputMessage.getBody());
		}
		return stream;
	}
}
