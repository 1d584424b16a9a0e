/*
 * Logs each SOAP message and fault at trace level, using the logger name and direction prefixes
 * from the LoggerHandlerHook passed to the constructor. handleMessage writes the whole message
 * into memory with writeTo and logs the prefix, a tab and that text as one entry. handleFault
 * takes the same path. It always returns true, so the handler chain continues whether logging ran,
 * was skipped or failed.
 */
package br.com.melnelix.framework.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerSoapHandler implements SOAPHandler<SOAPMessageContext> {

	// == fields ========================
	private LoggerHandlerHook handler;

	// == constructors ==================
	/**
	 * @param handler
	 */
	public LoggerSoapHandler( final LoggerHandlerHook handler ) {
		super();
		this.handler = handler;
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 * 
	 * @return
	 */
	@Override
	public Set<QName> getHeaders() {
		
		return null;
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 * 
	 * @return
	 */
	@Override
	public boolean handleMessage( final SOAPMessageContext context ) {
		// The logger is looked up by the hook's name on every call, so turning trace on or off in
		// the logging configuration takes effect without rebuilding the handler.
		final Logger logger = LoggerFactory.getLogger( handler.getLoggerName() );
		
		if ( logger != null && logger.isTraceEnabled() ) {
			// In JAX-WS this property is true when the message is leaving this endpoint and false
			// when it is arriving.
			Boolean outboundProperty = (Boolean) context.get( SOAPMessageContext.MESSAGE_OUTBOUND_PROPERTY );
			String logMessage = "";

			if ( outboundProperty ) {
				logMessage += handler.getOutboundLoggingPrefix();
			}
			else {
				logMessage += handler.getIncomeLoggingPrefix();
			}

			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				context.getMessage().writeTo( baos );
				// ByteArrayOutputStream.toString decodes the bytes with the platform default
				// charset.
				logMessage += "\t" + baos.toString();
				logger.trace( logMessage );
			}
			catch ( final SOAPException ex ) {
				// do nothing
			}
			catch ( final IOException ex ) {
				// do nothing
			}
		}
		return true;
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 * 
	 * @return
	 */
	@Override
	public boolean handleFault( final SOAPMessageContext context ) {
		
		// A fault is logged like any message, and the chain goes on processing it.
		return handleMessage( context );
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	@Override
	public void close( final MessageContext context ) {
		
	}
	

}
