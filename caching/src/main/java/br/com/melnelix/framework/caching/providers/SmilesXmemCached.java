/*
 * Implements SmilesCache on an XMemcached client built lazily from an injected factory bean. Each
 * public method resolves a namespace string, either the instance's own or the instance's own plus
 * "." plus the caller's. It then passes that string to a private do helper, which runs the
 * memcached call inside the client's withNamespace scope. The helpers catch failures, so callers
 * get null or false instead of an exception. The client field is state shared by every operation
 * and is created on first use.
 */
package br.com.melnelix.framework.caching.providers;

import br.com.melnelix.framework.caching.SmilesCache;
import br.com.melnelix.framework.caching.SmilesTimeCache;

import java.io.Serializable;
import java.util.concurrent.TimeoutException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.MemcachedClientCallable;
import net.rubyeye.xmemcached.exception.MemcachedException;
import net.rubyeye.xmemcached.utils.XMemcachedClientFactoryBean;

import org.springframework.beans.factory.annotation.Autowired;

public class SmilesXmemCached implements SmilesCache{
	
	@Autowired
	private XMemcachedClientFactoryBean memcachedClientFactory;
	
	private String namespace;
	private MemcachedClient client;
	
	/**
	 * Namespace used when the constructor received null.
	 */
	private final String DEFAULT = "default";
	
	public SmilesXmemCached(String namespace) {
		this.namespace = namespace;
	}
	
	public synchronized MemcachedClient getClient() {
		// Synchronized so that threads that meet a null client at once build only one. If the
		// factory throws, client stays null and the next call tries again.
		if(this.client == null){
			try {
				client = (MemcachedClient) memcachedClientFactory.getObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return client;
	}

	/** 
	 * Falls back to the default namespace when none was configured.
	 */
	private String getNamespace(){
		if(namespace == null) {
			namespace = DEFAULT;
		}
		return namespace;
	}
	
	private String getNewNamespace(String newNamespace){
		// Example: instance namespace "app" and argument "users" give "app.users", so caller
		// namespaces stay apart from keys stored without a namespace argument.
		return getNamespace() + "." + newNamespace;
	}
	
	private Object doGet(String namespace, String key){
		
		Object ret = null;
		
		try {
			// Any exception, including a null client, leaves ret null, so a cache miss and a
			// failure look the same to the caller.
			ret = getClient().withNamespace(namespace, new MemcachedClientCallable<Object>() {

				@Override
				public Object call(MemcachedClient client) throws MemcachedException, InterruptedException, TimeoutException {
					return client.get(key);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	private boolean doAdd(String namespace, String key, Object value, SmilesTimeCache timeCache){
		// The lifetime is read before the try, so a null timeCache throws to the caller instead of
		// yielding false.
		final int time = timeCache.getTimeCached();
		 
		boolean ret = false;
		
		try {
			ret = getClient().withNamespace(namespace, new MemcachedClientCallable<Boolean>() {

				@Override
				public Boolean call(MemcachedClient client) throws MemcachedException, InterruptedException, TimeoutException {
					// Memcached set stores the value whether or not the key already exists; time
					// is the expiry in seconds.
					return client.set(key, time, value);
				}
			});
			
		} catch (Exception e) {
			
		}
		
		return ret;
	}
	 
	private boolean doRemove(String namespace, String key){
		boolean ret = false;
		
		try {
			ret = getClient().withNamespace(namespace, new MemcachedClientCallable<Boolean>() {

				@Override
				public Boolean call(MemcachedClient client) throws MemcachedException, InterruptedException, TimeoutException {
					// A false result covers both a key that was absent and a swallowed error.
					return client.delete(key);
				}
			});
			
		} catch (Exception e) {
			
		}
		
		return ret;
	}
	
	private void doInvalidateNamespace(String namespace){
		try {
			// Goes through getClient, so this may be the call that builds the client.
			getClient().invalidateNamespace(namespace);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean add(String key, Serializable value, SmilesTimeCache timeCache) {
		return doAdd(getNamespace(), key, value, timeCache);
	}

	@Override
	public boolean add(String namespace, String key, Serializable value, SmilesTimeCache timeCache) {
		return doAdd(getNewNamespace(namespace), key, value, timeCache);
	}
	
	@Override
	public Object get(String key) {
		return doGet(getNamespace(), key);
	}

	@Override
	public Object get(String namespace, String key) {
		return doGet(getNewNamespace(namespace), key);
	}

	@Override
	public boolean remove(String key) {
		return doRemove(getNamespace(), key);
	}

	@Override
	public boolean remove(String namespace, String key) {
		return doRemove(getNewNamespace(namespace), key);
	}

	@Override
	public void invalidateNamespace(String namespace) {
		doInvalidateNamespace(getNewNamespace(namespace));
	}

	@Override
	public void invalidateNamespace() {
		doInvalidateNamespace(getNamespace());
	}
	
	@Override
	public Long getConnectionTimeout() {
		// Reads the setting from the client, so the first call here may build it.
		return getClient().getConnectTimeout();
	}

	@Override
	public Long getOperationTimeout() {
		return getClient().getOpTimeout();
		
	}

}
