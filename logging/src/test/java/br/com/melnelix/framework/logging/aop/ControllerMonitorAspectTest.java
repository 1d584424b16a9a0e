/*
 * Tests the aspects that trace calls on the logger smiles.controller.trace, using beans from
 * aspects-context.xml shared by all tests. TracedService carries @ControllerTraceLog and is
 * checked for its JSON input and output lines. MemberController is checked for per-parameter
 * lines, returned-JSON lines, a response argument, a failing call and the shorter output at DEBUG.
 * Each test captures the logger at TRACE or DEBUG and compares the exact lines, whose Portuguese
 * texts are the ones the aspect writes.
 */
package br.com.melnelix.framework.logging.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.melnelix.framework.logging.TestSupport;
import br.com.melnelix.framework.logging.annotations.ControllerTraceLog;
import br.com.melnelix.framework.logging.annotations.DisableTraceLog;
import br.com.melnelix.portal.controllers.MemberController;

import ch.qos.logback.classic.Level;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletResponse;

import javax.servlet.ServletOutputStream;

@ControllerTraceLog
class TracedService {
	public String echo(String text) {
		return text.toUpperCase();
	}

	@DisableTraceLog
	public String secret(String text) {
		return text;
	}
}

public class ControllerMonitorAspectTest {

	private static final String LOGGER = "smiles.controller.trace";
	/**
	 * Expected prefix for find: the full Method.toString() in brackets, followed by a space.
	 */
	private static final String FIND = "[public java.lang.String br.com.melnelix.portal.controllers.MemberController.find(java.lang.String,int)] ";

	/** What a servlet request offers the aspect. */
	public static class Request {
		/**
		 * One parameter with one value; the search line expects this map logged as JSON.
		 */
		public Map<String, String[]> getParameterMap() {
			return Collections.singletonMap("memberNumber", new String[] { "123456782" });
		}
	}

	/** A response that, like a servlet container's, gives either its stream or its writer. */
	public static class Response extends MockHttpServletResponse {
		/**
		 * Set once getOutputStream is called; after that getWriter throws, as a servlet container
		 * does.
		 */
		private boolean streamTaken;

		@Override
		public ServletOutputStream getOutputStream() {
			streamTaken = true;
			return super.getOutputStream();
		}

		@Override
		public PrintWriter getWriter() throws UnsupportedEncodingException {
			// If anything calls getOutputStream before the controller asks for the writer, this
			// throws, which is how the export test detects a response opened by the aspect.
			if (streamTaken) {
				throw new IllegalStateException("getOutputStream() has already been called");
			}
			return super.getWriter();
		}
	}

	private static ClassPathXmlApplicationContext context;
	private static MemberController controller;

	@BeforeClass
	public static void startContext() {
		// The context holds both the aspects and the beans under test.
		context = new ClassPathXmlApplicationContext("aspects-context.xml");
		controller = context.getBean(MemberController.class);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Test
	public void logsInputAndOutputOfControllerTraceLogClasses() {
		List<String> lines = TestSupport.capture(LOGGER, Level.TRACE);
		// The bean is fetched from the context so calls go through the aspect proxy; a
		// TracedService built with new would not be traced.
		TracedService service = context.getBean(TracedService.class);

		assertEquals("HI", service.echo("hi"));
		assertEquals("quiet", service.secret("quiet"));
		// A new capture raises the level to DEBUG. The old list stays attached, so it would
		// receive anything echo("debug") logged.
		TestSupport.capture(LOGGER, Level.DEBUG);
		service.echo("debug");

		// Only two lines, both for echo("hi"): the input as a JSON array and the output as a JSON
		// string. secret writes none.
		assertEquals(Arrays.asList(", \"input\":[\"hi\"]", ", \"output\":\"HI\""), lines);
	}

	@Test
	public void tracesParametersAndReturnedJsonOfPortalControllers() {
		List<String> lines = TestSupport.capture(LOGGER, Level.TRACE);
		// Each line starts with the id of the calling thread.
		String thread = "Thread ID[" + Thread.currentThread().getId() + "] ";

		assertEquals("Maria", controller.find("123456782", 2));
		controller.login("secret");
		controller.search(new Request());

		// find("123456782", 2) writes one line per parameter, name and JSON value, then one line
		// for the returned value: three lines for one call.
		assertEquals(thread + "Invocando o metodo" + FIND + "[memberNumber][\"123456782\"]", lines.get(0));
		assertEquals(thread + "Invocando o metodo" + FIND + "[page][2]", lines.get(1));
		assertEquals(thread + "Objeto retornado do metodo" + FIND + "[\"Maria\"]", lines.get(2));
		// login yields only its return line; its argument "secret" appears in no line.
		assertTrue(lines.get(3), lines.get(3).startsWith(thread + "Objeto retornado do metodo[") && lines.get(3).endsWith("login(java.lang.String)] [\"token\"]"));
		// search yields one line, with the request logged as the JSON of its parameter map.
		assertTrue(lines.get(4), lines.get(4).endsWith("search(java.lang.Object)] [request][{\"memberNumber\":[\"123456782\"]}]"));
		assertEquals(5, lines.size());
	}

	@Test
	public void leavesAResponseArgumentUnopenedForTheController() throws Exception {
		List<String> lines = TestSupport.capture(LOGGER, Level.TRACE);
		Response response = new Response();

		controller.export(response);

		assertEquals("123456782;Maria", response.getContentAsString());
		// The response argument is logged by class name only, and its content is exactly what the
		// controller wrote.
		assertTrue(lines.get(0), lines.get(0).endsWith("[response][" + Response.class.getName() + "]"));
	}

	@Test
	public void tracesTheStackTraceWhenAPortalControllerThrows() {
		List<String> lines = TestSupport.capture(LOGGER, Level.TRACE);
		try {
			controller.remove("1");
			fail("the exception did not reach the caller");
		} catch (IllegalArgumentException e) {
			assertEquals("unknown member 1", e.getMessage());
		}
		// Three lines for the failing call: the parameter line twice, then the error line.
		assertEquals(3, lines.size());
		assertTrue(lines.get(0), lines.get(0).endsWith("remove(java.lang.String)] [memberNumber][\"1\"]"));
		assertEquals(lines.get(0), lines.get(1));
		// The error line holds the exception's toString followed by its stack frames, so a newline
		// and a tab follow the message.
		assertTrue(lines.get(2), lines.get(2).contains("Invocado com ERRO o metodo[")
				&& lines.get(2).contains("[java.lang.IllegalArgumentException: unknown member 1\n\tat "));
	}

	@Test
	public void writesOnlyTheSignaturesAtDebug() {
		// At DEBUG only signature lines are written: start and success for find, start and error
		// for remove. No parameters, values or stack trace appear.
		List<String> lines = TestSupport.capture(LOGGER, Level.DEBUG);
		controller.find("123456782", 2);
		try {
			controller.remove("1");
		} catch (IllegalArgumentException expected) {
		}
		String thread = "Thread ID[" + Thread.currentThread().getId() + "] ";
		assertEquals(Arrays.asList(thread + "Invocando o metodo" + FIND, thread + "Invocado com SUCESSO o metodo" + FIND,
				thread + "Invocando o metodo[public void br.com.melnelix.portal.controllers.MemberController.remove(java.lang.String)] ",
				thread + "Invocado com ERRO o metodo[public void br.com.melnelix.portal.controllers.MemberController.remove(java.lang.String)] "), lines);
	}
}
