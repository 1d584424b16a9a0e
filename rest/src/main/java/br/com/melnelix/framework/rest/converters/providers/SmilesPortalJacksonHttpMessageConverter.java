/*
 * Deserializes JSON bodies with Jackson 1, taking the body stream from the injected converter
 * rather than from the raw message, so both converters open responses the same way.
 */
package br.com.melnelix.framework.rest.converters.providers;

import br.com.melnelix.framework.rest.converters.SmilesGzipHttpMessageConverter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

public class SmilesPortalJacksonHttpMessageConverter extends
		MappingJacksonHttpMessageConverter {
	private SmilesGzipHttpMessageConverter converter;

	public SmilesPortalJacksonHttpMessageConverter(SmilesGzipHttpMessageConverter converter) {
		super();
		this.converter = converter;
	}

	/**
	 * Gives the Jackson 1 converter the same gzip handling. RestTemplate reads through this
	 * generic form, so it is the one overridden.
	 */
	@Override
	public Object read(Type type, Class<?> contextClass,
			HttpInputMessage inputMessage) throws IOException,
			HttpMessageNotReadableException {
		// The body is read from whatever stream this call returns, not from
		// inputMessage.getBody().
		InputStream stream = converter.getInputStream(inputMessage);
		// getJavaType resolves the target type against contextClass, so generic targets map
		// correctly.
		return getObjectMapper().readValue(stream, getJavaType(type, contextClass));
	}
}
