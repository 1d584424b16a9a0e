/*
 * Logging hook for the example's REST calls. It names the logger and the prefixes for outgoing and
 * incoming messages, and lets every client log.
 */
package br.com.melnelix.example;

import br.com.melnelix.framework.logging.ConditionalLoggerHandlerHook;

/** Traces every REST call of the example on logger smiles.example.rest. */
public class RestLoggerHook implements ConditionalLoggerHandlerHook {

	@Override
	public String getLoggerName() {
		return "smiles.example.rest";
	}

	@Override
	public String getOutboundLoggingPrefix() {
		return "request: ";
	}

	@Override
	public String getIncomeLoggingPrefix() {
		return "reply:";
	}

	@Override
	public boolean canLog(String wsClient) {
		// No filtering: logging is allowed whatever wsClient is.
		return true;
	}
}
