/*
 * A RestTemplate that traces traffic through a ConditionalLoggerHandlerHook. setLoggerHook stores
 * the hook and creates a logger named by it. setUp runs after injection and installs a
 * LoggerRestInterceptor that shares the hook, so outgoing requests are traced. doExecute traces
 * the extracted response. The hook must be set before setUp runs, or the interceptor gets null and
 * never logs requests.
 */
package br.com.melnelix.framework.rest;

import br.com.melnelix.framework.logging.ConditionalLoggerHandlerHook;
import br.com.melnelix.framework.logging.LoggerHandlerHook;
import br.com.melnelix.framework.rest.interceptors.LoggerRestInterceptor;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SmilesRestTemplate extends RestTemplate {
	private ConditionalLoggerHandlerHook loggerHook;
	private Logger logger;
	
	@PostConstruct
	public void setUp() {
		// setInterceptors replaces any interceptors already on the template rather than adding to
		// them.
		setInterceptors(Arrays.<ClientHttpRequestInterceptor>asList(new LoggerRestInterceptor(loggerHook)));
	}
	
	public SmilesRestTemplate(ClientHttpRequestFactory requestFactory) {
		super(requestFactory);
	}

	public SmilesRestTemplate(List<HttpMessageConverter<?>> messageConverters) {
		super(messageConverters);
	}
	
	@Override
	protected <T> T doExecute(URI url, HttpMethod method,
			RequestCallback requestCallback,
			ResponseExtractor<T> responseExtractor) throws RestClientException {
		T response = super.doExecute(url, method, requestCallback,
				responseExtractor);
		
		//se estiver em trace, realiza o log da resposta
		if (logger != null && logger.isTraceEnabled() && loggerHook != null && loggerHook.canLog(url.toString())){
			// The response is printed through its toString after extraction, so a null response
			// prints "null" and a trace needs trace level plus the hook accepting the URL.
			logger.trace(loggerHook.getIncomeLoggingPrefix() + String.format("\n\t%s", response));
		}

		return response;
	}

	public LoggerHandlerHook getLoggerHook() {
		return loggerHook;
	}

	public void setLoggerHook(ConditionalLoggerHandlerHook loggerHook) {
		this.loggerHook = loggerHook;
		// A null hook leaves any earlier logger in place; doExecute's null-hook check is what then
		// stops logging.
		if (loggerHook != null){
			this.logger = LoggerFactory.getLogger(this.loggerHook.getLoggerName());
		}
	}
	
	
}
