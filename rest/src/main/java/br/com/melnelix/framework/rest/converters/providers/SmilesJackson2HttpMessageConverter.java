/*
 * A Jackson JSON converter whose read first passes the message through the gzip helper. This lets
 * gzip-compressed bodies be decompressed before they are mapped onto the target type. The helper
 * given at construction must be non-null.
 */
package br.com.melnelix.framework.rest.converters.providers;

import br.com.melnelix.framework.rest.converters.SmilesGzipHttpMessageConverter;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class SmilesJackson2HttpMessageConverter extends
		MappingJackson2HttpMessageConverter {
	private SmilesGzipHttpMessageConverter converter;
	
	public SmilesJackson2HttpMessageConverter(SmilesGzipHttpMessageConverter converter) {
		super();
		this.converter = converter;
	}
	
	@Override
	public Object read(Type type, Class<?> contextClass,
			HttpInputMessage inputMessage) throws IOException,
			HttpMessageNotReadableException {
		InputStream stream = converter.getInputStream(inputMessage);
		// getJavaType resolves generics against contextClass. Jackson parse errors propagate as
		// IOException and are not wrapped in HttpMessageNotReadableException.
		return getObjectMapper().readValue(stream, getJavaType(type, contextClass));
	}
}
