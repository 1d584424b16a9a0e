package br.com.melnelix.framework.rest;

import br.com.melnelix.framework.logging.ConditionalLoggerHandlerHook;

/** An application's hook: traces on "smiles.rest", except for URLs under /quiet. */
public class QuietUrlsLoggerHook implements ConditionalLoggerHandlerHook {

	public String getLoggerName() {
		return "smiles.rest";
	}

	public String getOutboundLoggingPrefix() {
		return "REST request: ";
	}

	public String getIncomeLoggingPrefix() {
		return "REST response:";
	}

	public boolean canLog(String wsClient) {
		return !wsClient.contains("/quiet");
	}
}
