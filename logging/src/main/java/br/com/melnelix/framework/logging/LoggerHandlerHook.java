/*
 * Supplies the logger name and the outbound and inbound prefixes that LoggerSoapHandler puts
 * before each logged message.
 */
package br.com.melnelix.framework.logging;

public interface LoggerHandlerHook {
	
	public String getLoggerName();

	public String getOutboundLoggingPrefix();

	public String getIncomeLoggingPrefix();
}
