/*
 * Declares a namespaced cache contract. Each get, add and remove comes in two forms: one takes an
 * extra namespace, the other uses the implementation's own. Namespace invalidation and timeout
 * getters complete it.
 */
package br.com.melnelix.framework.caching;

import java.io.Serializable;

public interface SmilesCache {

	/*
	 * GETS
	 */
	Object get(String namespace, String key);
	Object get(String key);
	
	/*
	 * ADDS
	 */
	boolean add(String namespace, String key, Serializable value, SmilesTimeCache timeCache);
	boolean add(String key, Serializable value, SmilesTimeCache timeCache);
	
	/*
	 * REMOVE
	 */
	boolean remove(String namespace, String key);
	boolean remove(String key);
	
	/*
	 * INVALIDADES ALL CACHE
	 */
	void invalidateNamespace(String namespace);
	void invalidateNamespace();
	
	Long getOperationTimeout();
	Long getConnectionTimeout();
}
