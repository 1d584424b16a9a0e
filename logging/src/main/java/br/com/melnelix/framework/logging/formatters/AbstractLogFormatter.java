package br.com.melnelix.framework.logging.formatters;

import br.com.melnelix.framework.logging.SmilesLogModel;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base implementation of a {@link LogFormattter}
 * 
 */
public abstract class AbstractLogFormatter implements LogFormattter {

	/**
	 * Millisecond precision in the JVM default time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public String format(SmilesLogModel smilesLogModel) {
		// Unpacks the model into the five-argument format that subclasses implement.
		return format(smilesLogModel.getTimeStamp(), smilesLogModel.getOperation(), smilesLogModel.getMillis(), smilesLogModel.getInputParams(),
				smilesLogModel.getOutput());
	}

	/**
	 * Format a timestamp
	 * 
	 * @param timeStamp
	 * @return The formatted timestamp
	 */
	protected synchronized String formatTimeStamp(Date timeStamp) {
		// The formatter bean is shared by all threads, and SimpleDateFormat is not thread-safe.
		return sdf.format(timeStamp);
	}
}
