/*
 * A Runnable that SmartImageView submits to its thread pool. It loads the bitmap from its
 * ImageSource and records whether that came from cache. It posts the result to the result handler
 * unless cancel was called first, then drops its context reference.
 */
package com.ralvera.ilovevideo.image;

import android.content.Context;

public final class ImageLoadTask implements Runnable {
    private boolean cancelled = false;
    private Context context;
    private ImageLoadHandler resultHandler;
    private ImageSource source;

    public ImageLoadTask(Context context, ImageSource source) {
        this.source = source;
        this.context = context;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final void setResultHandler(ImageLoadHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public final void run() {
        if (this.source != null) {
            ImageResult result = new ImageResult();
            result.bitmap = this.source.load(context);
            // Read after load, because load is what sets the cached flag.
            result.cached = this.source.isCached();
            if (resultHandler != null && !cancelled) {
                resultHandler.sendMessage(resultHandler.obtainMessage(0, result));
            }
            this.context = null;
        }
    }
}
