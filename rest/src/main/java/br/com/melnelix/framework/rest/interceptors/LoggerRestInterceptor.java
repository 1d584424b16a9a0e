/*
 * Intercepts each outgoing request and traces its method, URI and body to a logger named by the
 * hook. It then passes the request on unchanged. Tracing needs a non-null hook, trace level
 * enabled and the hook's canLog accepting the URI.
 */
package br.com.melnelix.framework.rest.interceptors;

import br.com.melnelix.framework.logging.ConditionalLoggerHandlerHook;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class LoggerRestInterceptor implements ClientHttpRequestInterceptor {
	private ConditionalLoggerHandlerHook loggerHook;
	private Logger logger;
	
	public LoggerRestInterceptor(ConditionalLoggerHandlerHook loggerHook) {
		this.loggerHook = loggerHook;
		if (loggerHook != null){
			this.logger = LoggerFactory.getLogger(this.loggerHook.getLoggerName());
		}
	}

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
			ClientHttpRequestExecution execution) throws IOException {
		//se estiver em trace, realiza o log da requisicao
		if (logger != null && logger.isTraceEnabled() && loggerHook != null && loggerHook.canLog(request.getURI().toString())){
			// The body bytes are decoded with the platform default charset, and an empty body
			// gives an empty line.
			logger.trace(loggerHook.getOutboundLoggingPrefix() + String.format("%s for %s \n\t%s", 
					request.getMethod(), request.getURI(), new String(body)));
		}
		
		//executa a requisicao
		return execution.execute(request, body);
	}
}
