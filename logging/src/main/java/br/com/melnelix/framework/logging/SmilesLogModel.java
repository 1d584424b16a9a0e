/*
 * Holds one logged operation: its start time, duration, name, inputs, output, and success or
 * failure with a failure message. It has only getters and setters, and nothing here fills or
 * checks the fields.
 */
package br.com.melnelix.framework.logging;

import java.util.Date;

public class SmilesLogModel {
	
	

	private Date timeStamp;
	private long millis;
	private String operation;
	/**
	 * The array is stored and returned as the same reference, so a caller that changes its
	 * elements also changes what the model holds.
	 */
	private Object[] inputParams;
	private Object output;
	private OperationResult operationResult;
	private String failMessage;
	
	public static enum OperationResult {SUCCESS, FAIL }
	
	public long getMillis() {
		return millis;
	}
	public void setMillis(long millis) {
		this.millis = millis;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public Object[] getInputParams() {
		return inputParams;
	}
	public void setInputParams(Object[] inputParams) {
		this.inputParams = inputParams;
	}
	public Object getOutput() {
		return output;
	}
	public void setOutput(Object output) {
		this.output = output;
	}
	public OperationResult getOperationResult() {
		return operationResult;
	}
	public void setOperationResult(OperationResult operationResult) {
		this.operationResult = operationResult;
	}
	public String getFailMessage() {
		return failMessage;
	}
	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}
	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
	

}
