/*
 * An image that load produces, getKey names and isCached marks as served from cache.
 */
package com.ralvera.ilovevideo.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageSource {
    public abstract Bitmap load(Context context);
    public abstract String getKey();
    public abstract boolean isCached();
}
