/*
 * Loads images for list views in two ways. Each instance load starts a LoadTask thread, which
 * checks an in-memory SoftReference map, then the file cache via toCacheName, then the network,
 * and reports through an ImageLoadHandler. The running, lock and range fields let callers pause
 * loads and limit a second pass to items in range. The static loadImage path runs on a shared
 * two-thread pool and reports to the main thread.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	private static final int TIMEOUT = 30000;
	/**
	 * Shared by every loadImage call. cancelAll swaps in a fresh pool, so this field is read at
	 * submit time.
	 */
	private static ExecutorService listenerExecutor = Executors.newFixedThreadPool(2);
	/**
	 * Monitor that LoadTask waits on while running is false; resume notifies all waiters.
	 */
	Object lock;
	boolean running;
	boolean loadEnabled;
	/**
	 * Inclusive bounds on LoadTask.itemId for the task's second load pass. Both are 0 until
	 * setRange is called.
	 */
	int rangeMin;
	int rangeMax;
	/**
	 * LoadTask looks URLs up here and expects SoftReference values wrapping a Drawable.
	 */
	HashMap cache;

	public ImageLoader() {
		super();
		lock = new Object();
		running = true;
		loadEnabled = true;
		rangeMin = 0;
		rangeMax = 0;
		cache = new HashMap(10);
	}

	public final void reset() {
		running = true;
		loadEnabled = true;
	}

	/**
	 * A range whose start is greater than its end is ignored, and the previous bounds stay.
	 */
	public final void setRange(int start, int end) {
		if (start <= end) {
			rangeMin = start;
			rangeMax = end;
		}
	}

	/**
	 * Each call starts its own thread. The handler is created on the calling thread, which needs a
	 * Looper, and callbacks sent through it run there.
	 */
	public final void load(Integer indexObj, String url, ImageCallback callback, ImageView imageView, boolean isVideo, int barPos) {
		ImageLoadHandler handler = new ImageLoadHandler(this, callback, imageView, barPos);
		new Thread(new LoadTask(this, url, callback, imageView, handler, isVideo, barPos, indexObj)).start();
	}
	
	/**
	 * Returns null when the bytes cannot be decoded or decoding throws.
	 */
	static Drawable decodeDrawable(byte[] data) {
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(new ByteArrayInputStream(data), null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return drawable;
	}

	public static String toCacheName(String url) {
		String cacheName = url;
		if (cacheName != null) {
			int lastSlashIndex = cacheName.lastIndexOf('/');
			if (lastSlashIndex != -1 && lastSlashIndex < cacheName.length()) {
				cacheName = cacheName.substring(lastSlashIndex + 1);
				String baseName = url.substring(0, lastSlashIndex);
				int prevSlashIndex = baseName.lastIndexOf('/');
				if (prevSlashIndex != -1 && prevSlashIndex < baseName.length()) {
					cacheName = baseName.substring(prevSlashIndex + 1) + '_' + cacheName;
				}
			}
		}
		return cacheName;
	}

	/**
	 * Returns null on any failure. Connect and read timeouts are 30 seconds each, and the whole
	 * body is read into memory.
	 */
	static byte[] downloadBytes(String url) {
		byte[] data = null;
		try {
			URL imgUrl = new URL(url);
			URLConnection urlConnection = imgUrl.openConnection();
			urlConnection.setConnectTimeout(TIMEOUT);
			urlConnection.setReadTimeout(TIMEOUT);
			InputStream is = urlConnection.getInputStream();
			data = AppUtils.readStreamBytes(is);
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Loads the image (file cache first, then the network) on a worker thread and reports the
	 * result for the given item on the UI thread.
	 */
	public static void loadImage(final String url, final Countable position, final ImageLoadListener listener) {
		// Results are posted to the main Looper whatever thread calls this.
		final Handler handler = new Handler(Looper.getMainLooper());
		listenerExecutor.execute(new Runnable() {
			public void run() {
				// The cached file is read only when ImageCache.fetch reports true. A null result
				// leads to onLoadFailed, while a failed decode still calls onImageLoaded with a
				// null drawable.
				final byte[] data = ImageCache.fetch(url) ? ImageCache.readCacheFile(toCacheName(url)) : null;
				final Drawable drawable = data == null ? null : decodeDrawable(data);
				handler.post(new Runnable() {
					public void run() {
						if (data == null)
							listener.onLoadFailed(position);
						else
							listener.onImageLoaded(drawable, position);
					}
				});
			}
		});
	}

	/**
	 * Drops the loads started by loadImage that have not started yet.
	 */
	public static synchronized void cancelAll() {
		// shutdownNow drops queued loads and interrupts running ones; the new pool serves later
		// calls.
		listenerExecutor.shutdownNow();
		listenerExecutor = Executors.newFixedThreadPool(2);
	}

	/**
	 * Sets running before notifying so that woken LoadTasks see it and proceed. reset only changes
	 * the flags and wakes no waiting task.
	 */
	public final void resume() {
		running = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
