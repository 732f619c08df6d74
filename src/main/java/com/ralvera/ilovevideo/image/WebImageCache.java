/*
 * A UrlCache configured at construction with memory enabled, the web_image_cache directory and the
 * long expiry setting.
 */
package com.ralvera.ilovevideo.image;

import android.content.Context;

import unnamed.UrlCache;

public final class WebImageCache extends UrlCache {
    public WebImageCache(Context context) {
        super(context);
        this.enableMemory();
        this.initCacheDir("web_image_cache");
        this.setLongExpiry();
    }
}
