/*
 * Loads an image from a URL for SmartImageView. Bytes are looked up in a static WebImageCache by
 * the raw URL. A miss downloads them and stores them before decoding, and a hit marks the load as
 * cached. Decoding can subsample the image to fit a height or width bound.
 */
package com.ralvera.ilovevideo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.AppUtils;

public final class WebImageSource implements ImageSource {
    /**
     * Created on the first load with that call's context, then shared by every instance.
     */
    public static WebImageCache cache;
    private int maxHeight = 0;
    private int maxWidth = 0;
    private boolean fromCache = false;
    private String url;

    public WebImageSource(String url) {
        this.url = url;
    }

    public WebImageSource(String url, byte maxHeight) {
        this.url = url;
        // Sets a height bound of 200 and no width bound, so only height drives the sample size
        // below.
        this.maxHeight = 200;
        this.maxWidth = -1;
    }

    private static byte[] download(String url) {
        byte[] result = null;
        try {
            URL theURL = new URL(url);
            URLConnection ucon = theURL.openConnection();
            // Connect and read waits are capped at 5 and 10 seconds; a timeout or any other error
            // yields null, so the load returns no bitmap and nothing is cached.
            ucon.setConnectTimeout(5000);
            ucon.setReadTimeout(10000);
            InputStream raw = ucon.getInputStream();
            result = AppUtils.readStreamBytes(raw);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final Bitmap load(Context context) {
        Bitmap bitmap = null;

        if (cache == null) {
            cache = new WebImageCache(context);
        }

        byte[] data = null;

        if (this.url != null) {
            // See if we have the image in cache
            data = cache.get(this.url);

            if (data == null) {
            	data = download(this.url);
            	if (data != null) {
            	    cache.put(this.url, data);
            	}
            }
            else {
                this.fromCache = true;
            }
        }

        int mw = this.maxWidth;
        int mh = this.maxHeight;

        if (data != null) {
            // Each load decodes with options of its own, so concurrent loads do not share them.
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPurgeable = true;
            decodeOptions.inDither = false;
            decodeOptions.inInputShareable = true;

            BitmapFactory.Options o = decodeOptions;

            if (mh > 0 || mw > 0) {
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, o);

                final int height =  o.outHeight;

                int heightRatio = 1;

                if (mh > 0) {
                    heightRatio = height / mh;
                }

                final int width = o.outWidth;

                int widthRatio = 1;

                if (mw > 0) {
                    widthRatio = width / mw;
                }

                // The larger ratio wins so that both sides fit. For example, an image 400 high
                // with a height bound of 200 gives 2, the width ratio stays 1, and the sample size
                // is 2. A ratio of 0, from an image smaller than the bound, is treated by
                // BitmapFactory as no subsampling.
                o.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
                o.inJustDecodeBounds = false;
            }

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
        }

        return bitmap;
    }

    @Override
    public final String getKey() {
        return "WebImage_" + this.url;
    }

    @Override
    public final boolean isCached() {
        return this.fromCache;
    }
}
