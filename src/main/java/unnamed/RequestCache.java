package unnamed;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps recent response bodies in memory, keyed by url and request parameters, for ten minutes.
 */
public final class RequestCache
{
	/**
	 * This is ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	private static final long MAX_AGE = 10 * 60 * 1000L;
	private static final RequestCache instance = new RequestCache();

	private final ConcurrentHashMap entries = new ConcurrentHashMap();

	/**
	 * Drops the entries older than MAX_AGE and returns the cache.
	 */
	public static RequestCache evictExpired()
	{
		long oldest = System.currentTimeMillis() - MAX_AGE;
		for (Iterator it = instance.entries.values().iterator(); it.hasNext();) {
			Object[] entry = (Object[]) it.next();
			// entry[0] is the store time. An entry exactly MAX_AGE old is kept, because the test
			// is strictly less than.
			if ((Long) entry[0] < oldest) it.remove();
		}
		return instance;
	}

	public final void cacheResponse(String url, String request, String content)
	{
		// The key is url + "?" + request, so "a" and "b" give "a?b". A new put replaces the older
		// entry and its time.
		this.entries.put(url + "?" + request, new Object[] { System.currentTimeMillis(), content });
	}
}
