/*
 * Tests JsonLogFormatter. One test formats a SmilesLogModel with and without input and output. The
 * other shares one formatter among eight threads to check that each timestamp is formatted from
 * its own date.
 */
package br.com.melnelix.framework.logging.formatters;

import static org.junit.Assert.assertEquals;

import br.com.melnelix.framework.logging.SmilesLogModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class JsonLogFormatterTest {

	@Test
	public void formatsALogModelLeavingOutNullInputAndOutput() throws Exception {
		SmilesLogModel model = new SmilesLogModel();
		// Parsed in the default zone; the expected text shows the formatter writes it back
		// unchanged.
		model.setTimeStamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2024-03-10 13:30:45.123"));
		model.setOperation("MemberService#find");
		model.setMillis(42);
		JsonLogFormatter formatter = new JsonLogFormatter();

		// With null input and output, those two fields are left out, and millis is written as a
		// quoted string.
		assertEquals("{\"timestamp\":\"2024-03-10 13:30:45.123\", \"operation\":\"MemberService#find\", \"millis\":\"42\"}",
				formatter.format(model));

		// The input becomes a JSON array with null written bare, and quotes inside the output are
		// escaped with a backslash.
		model.setInputParams(new Object[] { "123456782", null });
		model.setOutput("Maria \"Mel\"");
		assertEquals("{\"timestamp\":\"2024-03-10 13:30:45.123\", \"operation\":\"MemberService#find\", \"millis\":\"42\""
				+ ", \"input\":[\"123456782\", null], \"output\":\"Maria \\\"Mel\\\"\"}", formatter.format(model));
	}

	@Test
	public void formatsTimestampsOfConcurrentCallsEachByItsOwnDate() throws Exception {
		final JsonLogFormatter formatter = new JsonLogFormatter();
		ExecutorService threads = Executors.newFixedThreadPool(8);
		List<Future<String>> wrong = new ArrayList<Future<String>>();
		for (int thread = 0; thread < 8; thread++) {
			// Threads are 400 days apart, so each formats a different date; thread 3 uses 3 ×
			// 86,400,000 × 400 = 103,680,000,000 ms.
			final long day = thread * 86400000L * 400;
			wrong.add(threads.submit(new Callable<String>() {
				@Override
				public String call() {
					// The expected text uses a new SimpleDateFormat in each thread, since
					// SimpleDateFormat instances must not be shared between threads.
					String expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(day));
					// 20,000 calls per thread give calls from different threads many chances to
					// overlap. The first line with a wrong timestamp is returned.
					for (int call = 0; call < 20000; call++) {
						String line = formatter.format(new Date(day), "MemberService#find", 1, null, null);
						if (!line.startsWith("{\"timestamp\":\"" + expected + "\"")) {
							return line;
						}
					}
					return null;
				}
			}));
		}
		threads.shutdown();
		for (Future<String> line : wrong) {
			// Each future yields null unless its thread saw a wrong timestamp, and get also
			// rethrows any exception raised in the thread.
			assertEquals(null, line.get());
		}
	}
}
