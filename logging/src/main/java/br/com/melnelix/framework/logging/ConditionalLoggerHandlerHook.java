/*
 * Extends the logging hook with a per-client check, canLog, taking a client name.
 */
package br.com.melnelix.framework.logging;

public interface ConditionalLoggerHandlerHook extends LoggerHandlerHook {
	boolean canLog(final String wsClient);
}
