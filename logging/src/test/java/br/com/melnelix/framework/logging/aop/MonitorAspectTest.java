/*
 * Tests the monitor aspect on the logger smiles.monitor with beans from aspects-context.xml.
 * MonitoredService is annotated on the class, and PartlyMonitoredService only on add, which also
 * asks for its inputs. At TRACE, each successful monitored call should write one JSON line
 * matching LINE. A call that throws, or any call made at DEBUG, should write none.
 */
package br.com.melnelix.framework.logging.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.melnelix.framework.logging.TestSupport;
import br.com.melnelix.framework.logging.annotations.LogInputParams;
import br.com.melnelix.framework.logging.annotations.MonitorLog;

import ch.qos.logback.classic.Level;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Annotated on the class, so greet writes a line without a per-method annotation.
 */
@MonitorLog
class MonitoredService {
	public String greet(String name) {
		return "Hello " + name;
	}

	public void fail() {
		throw new IllegalStateException("member not found");
	}
}

class PartlyMonitoredService {
	@MonitorLog
	@LogInputParams
	public int add(int a, int b) {
		return a + b;
	}

	public int subtract(int a, int b) {
		return a - b;
	}
}

public class MonitorAspectTest {

	/**
	 * Template for one line. The first %s is the operation, ClassName#method, and the second is an
	 * optional input part, for example ", \"input\":\\[2, 3\\]" for add. The timestamp is
	 * yyyy-MM-dd HH:mm:ss.SSS and millis is a quoted number.
	 */
	private static final String LINE = "\\{\"timestamp\":\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\", \"operation\":\"%s\", \"millis\":\"\\d+\"%s\\}";

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("aspects-context.xml");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Test
	public void logsOneJsonLineForEachMonitoredCall() {
		List<String> lines = TestSupport.capture("smiles.monitor", Level.TRACE);
		// Beans come from the context so that calls pass through the aspect proxy.
		PartlyMonitoredService partly = context.getBean(PartlyMonitoredService.class);

		assertEquals("Hello Ana", context.getBean(MonitoredService.class).greet("Ana"));
		assertEquals(5, partly.add(2, 3));
		assertEquals(1, partly.subtract(3, 2));

		// Two lines: greet with no input part and add with input [2, 3]; subtract writes none.
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches(String.format(LINE, MonitoredService.class.getName() + "#greet", "")));
		assertTrue(lines.get(1), lines.get(1).matches(String.format(LINE, PartlyMonitoredService.class.getName() + "#add", ", \"input\":\\[2, 3\\]")));
	}

	@Test
	public void logsNothingWhenTheCallThrowsOrTheLoggerIsAboveTrace() {
		List<String> lines = TestSupport.capture("smiles.monitor", Level.TRACE);
		try {
			// The exception reaches the caller unchanged, and no line is written for the failed
			// call.
			context.getBean(MonitoredService.class).fail();
			fail("the exception did not reach the caller");
		} catch (IllegalStateException e) {
			assertEquals("member not found", e.getMessage());
		}
		// A second capture raises the level to DEBUG. The first list stays attached, so it would
		// see any line greet wrote.
		TestSupport.capture("smiles.monitor", Level.DEBUG);
		context.getBean(MonitoredService.class).greet("Ana");
		assertTrue(lines.isEmpty());
	}
}
