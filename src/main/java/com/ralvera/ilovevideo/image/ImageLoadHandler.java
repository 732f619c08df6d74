/*
 * Unpacks a posted ImageResult on the thread whose Looper the handler was created on and hands it
 * to onImageLoaded, which subclasses override.
 */
package com.ralvera.ilovevideo.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class ImageLoadHandler extends Handler {
    public void onImageLoaded(Bitmap bitmap, boolean cached) { }

    @Override
	public void handleMessage(Message msg) {
        // msg.obj must be an ImageResult, which is the only thing ImageLoadTask sends.
        ImageResult result  = (ImageResult) msg.obj;
        this.onImageLoaded(result.bitmap, result.cached);
    }
}
