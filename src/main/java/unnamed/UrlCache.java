/*
 * Caches byte arrays by URL in memory as soft references and on disk as files under the app cache
 * directory. Both start off; initCacheDir turns disk on and evicts stale files, and enableMemory
 * turns memory on. Disk writes are queued on one writer thread, reads run on the caller's thread,
 * and a disk hit is copied back into memory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UrlCache {
	Context context;
	private ConcurrentHashMap memoryCache;
	boolean diskEnabled = false;
	private boolean memoryEnabled = false;
	private ExecutorService writer;
	private String baseDir;
	private String cacheDir;
	/**
	 * 10080 minutes, one week, counted from a file's last write or read.
	 */
	private int expireMinutes = 60 * 24 * 7;

	/**
	 * Two weeks; it only affects eviction if called before initCacheDir.
	 */
	protected final void setLongExpiry(){
		expireMinutes = 60*24*7*2;
	}

	/**
	 * Sets up the cache sub directory and deletes expired objects.
	 */
	protected final void initCacheDir(String directory) {
		cacheDir = String.format("", baseDir, directory, "/");
		File dir = new File(cacheDir);
		dir.mkdirs();
		// Eviction runs only here, before disk is enabled for this directory.
		evictExpired();
		diskEnabled = dir.exists();
	}

	/**
	 * Enables the in-memory cache of soft references.
	 */
	protected final void enableMemory() {
		memoryCache = new ConcurrentHashMap();
		memoryEnabled = true;
	}

	/**
	 * All cached files are placed into the application cache directory.
	 */
	public UrlCache(Context context) {
		this.context = context.getApplicationContext();
		baseDir = this.context.getCacheDir().getAbsolutePath();
		writer = Executors.newSingleThreadExecutor();
	}

	/**
	 * Stores the key and data on disk and in memory.
	 */
	public final void put(final String url, final byte[] data) {
		if (memoryEnabled && memoryEnabled) {
			// ConcurrentHashMap rejects a null key, so a null url throws here when memory is on.
			memoryCache.put(url, new SoftReference(data));
		}

		if (diskEnabled) {
			// Queued, so a get right after put can miss on disk when memory is off.
			writer.execute(new CacheWriteTask(this, url, data));
		}
	}

	public final byte[] get(String key) {
		byte[] bytes = null;
		if (memoryEnabled) {
			if (!memoryEnabled) {
				bytes = null;
			} else {
				SoftReference ref = (SoftReference) memoryCache.get(key);
				if (ref != null) {
					bytes = (byte[]) ref.get();
				} else {
					bytes = null;
				}
			}
		}

		if (bytes != null) {
			// do nothing
		} else {
			// Also reached when the soft reference was cleared by the garbage collector.
			bytes = readDisk(key);
			if (bytes != null) {
				// if we got it off disk, we'll put it in memory
				if (memoryEnabled) {
					memoryCache.put(key, new SoftReference(bytes));
				}
			}
		}

		return bytes;
	}

	private byte[] readDisk(String key) {
		byte[] bytes = null;
		if (diskEnabled) {
			try {
				String path = fileFor(key);
				File file = new File(path);
				if (file.exists()) {
					FileInputStream input = new FileInputStream(file);
					// The array is sized from available(), which for a local file is its remaining
					// length.
					bytes = new byte[input.available()];
					input.read(bytes);
					input.close();
					// Touching the file on each read resets its age, so entries in use outlive
					// expireMinutes.
					file.setLastModified(System.currentTimeMillis());
				}
			} catch (IOException e) {

			}
		}

		return bytes;
	}

	private void evictExpired() {
		File dir = new File(cacheDir);
		File[] fileList = dir.listFiles();
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				File entry = fileList[i];

				long timestamp = entry.lastModified();
				long now = System.currentTimeMillis();
				// A file last touched 8 days ago is 11520 minutes old: deleted under the one-week
				// limit, kept under the two-week one.
				long ageMinutes = (now - timestamp) / 1000 / 60;
				if (ageMinutes >= expireMinutes) {
					entry.delete();
				}
			}
		}

	}

	protected final String fileFor(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		} else {
			String name = url.replaceAll("", "+");
			// Collapses runs of plus signs, so a+++b becomes a+b.
			name = name.replaceAll("[+]+", "+");
			return cacheDir + name;
		}
	}
}
