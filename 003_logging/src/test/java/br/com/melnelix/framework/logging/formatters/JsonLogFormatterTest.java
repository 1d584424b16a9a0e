package br.com.melnelix.framework.logging.formatters;

import static org.junit.Assert.assertEquals;

import br.com.melnelix.framework.logging.SmilesLogModel;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class JsonLogFormatterTest {

	@Test
	public void formatsALogModelLeavingOutNullInputAndOutput() throws Exception {
		SmilesLogModel model = new SmilesLogModel();
		model.setTimeStamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2024-03-10 13:30:45.123"));
		model.setOperation("MemberService#find");
		model.setMillis(42);
		JsonLogFormatter formatter = new JsonLogFormatter();

		assertEquals("{\"timestamp\":\"2024-03-10 13:30:45.123\", \"operation\":\"MemberService#find\", \"millis\":\"42\"}",
				formatter.format(model));

		model.setInputParams(new Object[] { "123456782", null });
		model.setOutput("Maria \"Mel\"");
		assertEquals("{\"timestamp\":\"2024-03-10 13:30:45.123\", \"operation\":\"MemberService#find\", \"millis\":\"42\""
				+ ", \"input\":[\"123456782\", null], \"output\":\"Maria \\\"Mel\\\"\"}", formatter.format(model));
	}
}
