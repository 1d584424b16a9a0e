/*
 * Integration tests for the memcached-backed SmilesCache bean named membersCache in
 * caching-context.xml. One Spring context is opened before all tests and closed after them, so
 * every test shares the bean and the data on the server behind it. The tests check add, get and
 * remove in the bean's own namespace, expiry after a SmilesTimeCache, refusal of a null time,
 * named sub-namespaces that are kept apart and invalidated one at a time, and the client timeouts
 * the bean reports. Keys a test writes are removed, invalidated or left to expire before the test
 * ends.
 */
package br.com.melnelix.framework.caching.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.melnelix.framework.caching.SmilesCache;
import br.com.melnelix.framework.caching.SmilesTimeCache;
import br.com.melnelix.framework.caching.enums.SmilesTimeCacheEnum;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Needs a memcached on the address in system property memcached.servers (default
 * 127.0.0.1:11211).
 */
public class SmilesXmemCachedTest {

	private static final String MEMBER = "GET_MEMBER_CACHE";
	private static final String SUMMARY = "MILES_SUMMARY_CACHE";
	/**
	 * One-minute lifetime, long enough for the entries to outlive a single test's checks.
	 */
	private static final SmilesTimeCache ONE_MINUTE = new SmilesTimeCache(SmilesTimeCacheEnum.MIN, 1);

	private static ClassPathXmlApplicationContext context;
	private static SmilesCache cache;

	@BeforeClass
	public static void startContext() {
		// Opened once for the class; if memcached cannot be reached, the setup fails and every
		// test fails with it.
		context = new ClassPathXmlApplicationContext("caching-context.xml");
		cache = context.getBean("membersCache", SmilesCache.class);
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Test
	public void addsGetsAndRemovesInItsOwnNamespace() {
		assertTrue(cache.add("member", "Maria", ONE_MINUTE));
		assertEquals("Maria", cache.get("member"));
		// The first remove returns true because the key exists, and the second returns false, so
		// remove reports whether anything was deleted.
		assertTrue(cache.remove("member"));
		assertNull(cache.get("member"));
		assertFalse(cache.remove("member"));
	}

	@Test
	public void expiresAfterTheTimeCache() throws InterruptedException {
		assertTrue(cache.add("shortLived", "x", new SmilesTimeCache(SmilesTimeCacheEnum.SECOND, 1)));
		assertEquals("x", cache.get("shortLived"));
		// Waits 2.5 seconds, well past the 1-second lifetime, to leave a margin before checking
		// that the entry is gone.
		Thread.sleep(2500);
		assertNull(cache.get("shortLived"));
	}

	@Test(expected = NullPointerException.class)
	public void refusesAMissingTimeCache() {
		cache.add("member", "Maria", null);
	}

	@Test
	public void keepsSubNamespacesApartAndInvalidatesOneAtATime() {
		cache.add("key", "own", ONE_MINUTE);
		// The same key "key" is written to the own namespace and to two named sub-namespaces, each
		// with a different value.
		cache.add(MEMBER, "key", "member", ONE_MINUTE);
		cache.add(SUMMARY, "key", "summary", ONE_MINUTE);
		assertEquals("own", cache.get("key"));
		assertEquals("member", cache.get(MEMBER, "key"));
		// The memberSubCache bean reads GET_MEMBER_CACHE without naming it, so it must see the
		// entry written through membersCache.
		assertEquals("member", context.getBean("memberSubCache", SmilesCache.class).get("key"));

		// Invalidating one sub-namespace leaves both the own namespace and the other sub-namespace
		// untouched.
		cache.invalidateNamespace(MEMBER);
		assertNull(cache.get(MEMBER, "key"));
		assertEquals("own", cache.get("key"));
		assertEquals("summary", cache.get(SUMMARY, "key"));

		// The no-argument form clears only the own namespace: the SUMMARY entry survives and is
		// then removed explicitly.
		cache.invalidateNamespace();
		assertNull(cache.get("key"));
		assertEquals("summary", cache.get(SUMMARY, "key"));
		assertTrue(cache.remove(SUMMARY, "key"));
		assertNull(cache.get(SUMMARY, "key"));
	}

	@Test
	public void reportsTheClientTimeouts() {
		// Both values come from the bean configuration and are returned as Long objects.
		assertEquals(Long.valueOf(1500), cache.getOperationTimeout());
		assertEquals(Long.valueOf(2500), cache.getConnectionTimeout());
	}
}
