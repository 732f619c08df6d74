/*
 * An ImageView that loads its image on a background thread. Each load call builds an ImageSource
 * and shows a placeholder when one is given and the image differs from the one on screen. It then
 * cancels the view's previous task and submits a new ImageLoadTask, whose ImageViewHandler applies
 * the result. All views share one static pool of three threads.
 */
package com.ralvera.ilovevideo.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvera.ilovevideo.model.BitmapCallback;
import com.ralvera.ilovevideo.model.WebImageBaseData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.Countable;

public class SmartImageView extends ImageView {
    private static ExecutorService executor = Executors.newFixedThreadPool(3);
    private ImageLoadTask loadTask;
    /**
     * Key of the image last applied by ImageViewHandler; null until the first successful load.
     */
    String currentKey;
    boolean hasFadedIn = false;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void resetExecutor() {
        // shutdownNow interrupts running loads and drops queued ones before a fresh pool of three
        // threads takes over.
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(3);
    }

    private void loadImage(ImageSource source, Integer imageResource, Integer placeholderImageResource, WebImageBaseData imageData, Countable widthProvider, BitmapCallback listener) {
        // Skipping the placeholder when the keys match keeps the current image visible while the
        // same image reloads.
        if (placeholderImageResource != null && (currentKey == null || source == null || !source.getKey().equals(currentKey))) {
            setImageResource(placeholderImageResource);
        }

        if (loadTask != null) {
            // Cancelling only stops the old task's result from being posted; its load still runs
            // to the end.
            loadTask.cancel();
            loadTask = null;
        }

        loadTask = new ImageLoadTask(getContext(), source);
        // The handler is created here, so loadImage must run on a thread with a Looper for results
        // to come back.
        loadTask.setResultHandler(new ImageViewHandler(this, imageResource, imageData, widthProvider, listener, source));
        executor.execute(loadTask);
    }

    public final void loadSource(ImageSource source) {
        loadImage(source, null, null, null, null, null);
    }

    public final void loadData(WebImageBaseData imageData, Countable widthProvider, BitmapCallback listener) {
        if (imageData != null && imageData.getUrl() != null) {
            loadImage(new WebImageSource(imageData.getUrl()), null, null, imageData, widthProvider, listener);
        }
    }

    public final void loadUrl(String url) {
        if (url != null) {
            loadImage(new WebImageSource(url), null, null, null, null, null);
        }
    }

    public final void loadUrlWithPlaceholder(String url, Integer placeholderImageResource) {
        loadImage(new WebImageSource(url), placeholderImageResource, placeholderImageResource, null, null, null);
    }

    public final void loadAppImage(String iconName) {
        if (iconName != null) {
            loadImage(new AppImageSource(iconName), null /* failedImageResource */, null, null, null, null);
        }
    }
}
