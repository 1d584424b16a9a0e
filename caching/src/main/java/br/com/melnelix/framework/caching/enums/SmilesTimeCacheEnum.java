/*
 * Time units, each holding its length in seconds for SmilesTimeCache to multiply.
 */
package br.com.melnelix.framework.caching.enums;

public enum SmilesTimeCacheEnum {
	
	SECOND(1),
	MIN(60),
	HOUR(60 * 60),
	DAY(60 * 60 * 24)
	;
	
	private int time;
	
	private SmilesTimeCacheEnum(int time) {
		this.time = time;
	}
	
	public int getTime() {
		return time;
	}
}
