package br.com.melnelix.framework.logging.formatters;

import br.com.melnelix.framework.logging.SmilesLogModel;

import java.util.Date;

/**
 * <p>
 * Determines how the method call data will be formatted in the log
 * 
 */
public interface LogFormattter {

	/**
	 * Formats the method call data.
	 * 
	 * @param timeStamp
	 *            the moment in which the method has been called.
	 * @param operation
	 *            the operation name
	 * @param millis
	 *            the timespan of the method call
	 * @param inputParams
	 *            the method input params
	 * @param methodOutput
	 *            the method ouput
	 */
	public String format(final Date timeStamp, final String operation, final long millis, final Object[] inputParams, final Object methodOutput);

	/**
	 * {@link SmilesLogModel} overloaded format method
	 * 
	 * @param smilesLogModel
	 */
	public String format(final SmilesLogModel smilesLogModel);

	/**
	 * Useful method to centralize the input param creation. Meant to be used
	 * internally.
	 * 
	 * @param inputParams
	 */
	public String buildInput(final Object[] inputParams);

	/**
	 * Useful method to centralize the output param creation. Meant to be used
	 * internally.
	 * 
	 * @param methodOutput
	 */
	public String buildOutput(final Object methodOutput);
}
