/*
 * Turns a time unit and a count into a cache lifetime in seconds, computed once at construction.
 */
package br.com.melnelix.framework.caching;

import br.com.melnelix.framework.caching.enums.SmilesTimeCacheEnum;

public class SmilesTimeCache {
	
	private int timeCached;
	
	public SmilesTimeCache(SmilesTimeCacheEnum typeCache, int cachedTime){
		calculate(typeCache, cachedTime);
	}
	
	private void calculate(SmilesTimeCacheEnum typeCache, int cachedTime){
		// Example: HOUR and 2 give 3600 * 2 = 7200; a product beyond int range wraps.
		timeCached = typeCache.getTime() * cachedTime;
	}
	
	public int getTimeCached() {
		return timeCached;
	}
	
}
