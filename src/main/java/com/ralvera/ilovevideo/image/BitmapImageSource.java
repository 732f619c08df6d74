/*
 * Wraps an already decoded Bitmap so it can go through SmartImageView.loadSource; load returns it
 * unchanged, its key is null and it never reports a cache hit.
 */
package com.ralvera.ilovevideo.image;

import android.content.Context;
import android.graphics.Bitmap;

public final class BitmapImageSource implements ImageSource {
    private Bitmap bitmap;

    public BitmapImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final Bitmap load(Context context) {
        return this.bitmap;
    }

    @Override
    public final String getKey() {
        return null;
    }

    @Override
    public final boolean isCached() {
        return false;
    }
}
