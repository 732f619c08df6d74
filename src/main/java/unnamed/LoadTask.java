/*
 * Worker for one ImageLoader.load request. It first blocks on the loader's lock while the loader
 * is paused. If loading is enabled, it resolves the URL from the memory map, the file cache or the
 * network, or builds a video thumbnail, and sends the result to the ImageLoadHandler. It then runs
 * the same resolution again when the item's id lies within the loader's current range.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

final class LoadTask implements Runnable {
	final ImageLoader loader;
	final String url;
	final ImageCallback callback;
	final ImageView view;
	final Handler handler;
	final boolean isVideo;
	final int position;
	/**
	 * Compared with rangeMin and rangeMax to decide whether the second pass runs.
	 */
	final Integer itemId;

	LoadTask(ImageLoader loader, String url, ImageCallback callback, ImageView view, Handler handler, boolean isVideo, int position, Integer itemId) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
		this.view = view;
		this.handler = handler;
		this.isVideo = isVideo;
		this.position = position;
		this.itemId = itemId;
	}

	public final void run() {
		// Waits once on lock. A notify from resume, or a spurious wakeup, lets it continue, and
		// the running check below decides whether anything loads.
		if (!loader.running) {
			synchronized (loader.lock) {
				try {
					loader.lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (loader.running && loader.loadEnabled) {
		    try {
		    	boolean success = false;
				// A null or empty URL reports code 2 without touching any cache.
				if (url == null || url.length() == 0) {
				    handler.sendEmptyMessage(2);
				} else {
					// A memory hit calls the callback directly on this worker thread, not through
					// the handler.
					if (loader.cache.containsKey(url)) {
						SoftReference ref = (SoftReference)loader.cache.get(url);
						Drawable drawable = (Drawable)ref.get();
						if (drawable != null) {
							if (callback != null && loader.running) {
								success = true;
								callback.onDrawableLoaded(drawable, view);
							}
						}
					}
					if (!success) {
						boolean fromCache = false;
						// Image path: the file cache comes first, and the network is used only
						// when the file is missing or empty. A downloaded image is saved to the
						// file cache before decoding.
						if (!isVideo) {
							try {
								byte[] data = ImageCache.readCacheFile(ImageLoader.toCacheName(url));
								if (data != null && data.length != 0) {
									fromCache = true;
								} else {
									data = ImageLoader.downloadBytes(url);
								}
								if (data != null) {
									if (!fromCache) {
										ImageCache.writeCacheFile(data, ImageLoader.toCacheName(url));
									}
									Message msg = handler.obtainMessage();
									msg.what = 1;
									// decodeDrawable may return null, and the null is still sent
									// as code 1.
									msg.obj = ImageLoader.decodeDrawable(data);
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(2);
							}
						} else {
							// The video path treats url as a file path for ThumbnailUtils and
							// skips every cache. The bitmap may be null.
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
							handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
			    // Exceptions outside the inner try, such as a failed cast of a memory-map value,
			    // call onLoadError on this worker thread.
			    if (callback != null) {
			    	callback.onLoadError(view, position);
			    }
			}
		}
		
		// Second pass, independent of loadEnabled and of the first pass's outcome. With rangeMin 0
		// and rangeMax 10, item 4 loads again here, while item 12 does not.
		if (loader.running && itemId.intValue() <= loader.rangeMax && itemId.intValue() >= loader.rangeMin) {
		    try {
		    	boolean success = false;
				if (url == null || url.length() == 0) {
				    handler.sendEmptyMessage(2);
				} else {
					if (loader.cache.containsKey(url)) {
						SoftReference ref = (SoftReference)loader.cache.get(url);
						Drawable drawable = (Drawable)ref.get();
						if (drawable != null) {
							if (callback != null && loader.running) {
								success = true;
								callback.onDrawableLoaded(drawable, view);
							}
						}
					}
					if (!success) {
						boolean fromCache = false;
						if (!isVideo) {
							try {
								byte[] data = ImageCache.readCacheFile(ImageLoader.toCacheName(url));
								if (data != null && data.length != 0) {
									fromCache = true;
								} else {
									data = ImageLoader.downloadBytes(url);
								}
								if (data != null) {
									if (!fromCache) {
										ImageCache.writeCacheFile(data, ImageLoader.toCacheName(url));
									}
									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = ImageLoader.decodeDrawable(data);
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(2);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.obj = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
							handler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
			    if (callback != null) {
			    	callback.onLoadError(view, position);
			    }
			}
		}
	}
}
