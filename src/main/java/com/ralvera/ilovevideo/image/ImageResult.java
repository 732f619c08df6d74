/*
 * Plain holder carrying a loaded bitmap and its cache flag to the handler.
 */
package com.ralvera.ilovevideo.image;

import android.graphics.Bitmap;

public final class ImageResult {
    public Bitmap bitmap;
    public boolean cached;
}
