/*
 * Renders one method call as a single-line JSON object. The timestamp comes from the base class's
 * synchronized formatter. buildInput and buildOutput each return either an empty string or a
 * fragment that begins with a comma, so a missing field simply drops out of the template.
 */
package br.com.melnelix.framework.logging.formatters;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

import java.util.Date;

/**
 * 
 * Formats the method invocation to JSON
 * 
 */
public class JsonLogFormatter extends AbstractLogFormatter {

	/**
	 * The last two slots take the buildInput and buildOutput fragments. millis sits inside quotes,
	 * so it comes out as a JSON string.
	 */
	private static final String JSON_TEMPLATE = "{\"timestamp\":\"%s\", \"operation\":\"%s\", \"millis\":\"%d\"%s%s}";

	@Override
	public String format(final Date timeStamp, final String operation, final long millis, final Object[] inputParams, final Object methodOutput) {
		return String.format(JSON_TEMPLATE, formatTimeStamp(timeStamp), operation, millis, buildInput(inputParams),
				buildOutput(methodOutput));
	}

	@Override
	public String buildInput(final Object[] inputParams) {
		String output = "";
		// A null array omits the field, while an empty array gives ", \"input\":[]".
		if (inputParams != null) {
			output = ", \"input\":[";

			for (int idx = 0; idx < inputParams.length; idx++) {
				final Object input = inputParams[idx];
				// Strings are written quoted and escaped, other elements by their toString, and null elements as null.
				output += buildJsonObject(input);

				// For two params "a" and 5, this yields ["a", 5].
				if (idx < inputParams.length - 1) {
					output += ", ";
				}

			}
			output += "]";
		}
		return output;
	}

	@Override
	public String buildOutput(final Object object) {
		String output = "";
		// A null output omits the field, whereas null input elements become null.
		if (object != null) {
			output = ", \"output\":" + buildJsonObject(object);
		}
		return output;
	}

	private String buildJsonObject(final Object object) {
		if (object instanceof String) {
			return "\"" + new String(JsonStringEncoder.getInstance().quoteAsString((String) object)) + "\"";
		}
		return object == null ? "null" : object.toString();
	}
}
