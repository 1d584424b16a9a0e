/*
 * Gives code that works on controller calls a fixed set of cases: a method with arguments and a
 * result, one marked @DisableTraceLog, a void one, one writing straight to the servlet response,
 * and one that throws.
 */
package br.com.melnelix.portal.controllers;

import br.com.melnelix.framework.logging.annotations.DisableTraceLog;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/** A controller of an application, in the package whose methods ControllerMonitorAspect traces. */
public class MemberController {

	public String find(String memberNumber, int page) {
		return "Maria";
	}

	@DisableTraceLog
	public String login(String password) {
		return "token";
	}

	public void search(Object request) {
	}

	public void export(HttpServletResponse response) throws IOException {
		response.getWriter().print("123456782;Maria");
	}

	public void remove(String memberNumber) {
		// Throws on every call, with the member number in the message.
		throw new IllegalArgumentException("unknown member " + memberNumber);
	}
}
