/*
 * Receives a finished load on the view's thread and applies it to one SmartImageView. A null
 * bitmap shows the placeholder resource if one was given. A loaded bitmap either goes to the
 * listener, after the recorded image size is scaled to fit the width the processor reports, or is
 * set on the view directly. In both cases the source key is then stored on the view.
 */
package com.ralvera.ilovevideo.image;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

import com.ralvera.ilovevideo.model.BitmapCallback;
import com.ralvera.ilovevideo.model.WebImageBaseData;

import unnamed.Countable;

final class ImageViewHandler extends ImageLoadHandler {
    final SmartImageView view;
    final Integer placeholderId;
    final WebImageBaseData imageData;
    final Countable processor;
    final BitmapCallback listener;
    final ImageSource source;
    final boolean animate;

    ImageViewHandler(SmartImageView view, Integer placeholderId, WebImageBaseData imageData, Countable processor, BitmapCallback listener, ImageSource source) {
        this.view = view;
        this.placeholderId = placeholderId;
        this.imageData = imageData;
        this.processor = processor;
        this.listener = listener;
        this.source = source;
        this.animate = false;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, boolean cached) {
        if (bitmap == null) {
            if (this.placeholderId != null) {
                this.view.setImageResource(this.placeholderId);
            }
        }
        else {
            if (this.imageData != null && this.processor != null && this.listener != null) {
                int bitmapWidth = bitmap.getWidth();


                int bitmapHeight = bitmap.getHeight();
                int actualWidth = this.processor.getCount();
                if (actualWidth > 0 && bitmapWidth > actualWidth) {
                    // Scales in thousandths to stay in integers: an 800x600 bitmap with a width of
                    // 400 gives 400000/800 = 500 and 600*500/1000 = 300, so the data records
                    // 400x300.
                    int heightDelta = (actualWidth * 1000) / bitmapWidth;
                    int adjustedHeight = (bitmapHeight * heightDelta) / 1000;
                    this.imageData.setWidth(actualWidth);
                    this.imageData.setHeight(adjustedHeight);
                }

                // In this branch the view's own bitmap is not set; the listener receives the
                // bitmap instead.
                listener.onBitmapLoaded(bitmap, processor);
            }
            else {
                this.view.setImageBitmap(bitmap);
            }

            this.view.currentKey = this.source.getKey();
        }

        if (this.animate && !this.view.hasFadedIn && !cached) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            this.view.startAnimation(fadeIn);
            this.view.hasFadedIn = true;
        }
    }
}
