/*
 * Loads an installed app's icon as a Bitmap for SmartImageView.loadAppImage. On a cache miss, the
 * icon drawable is encoded to PNG bytes and stored in a static WebImageCache under the resource
 * name. Later loads read those bytes back and report the result as cached. The bytes are then
 * decoded with the same optional subsampling step that WebImageSource uses.
 */
package com.ralvera.ilovevideo.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ralvera.ilovevideo.Application;

import java.io.ByteArrayOutputStream;

public final class AppImageSource implements ImageSource {
    /**
     * Created on the first load with that call's context, then shared by every instance; it is a
     * different object from WebImageSource's cache.
     */
    private static WebImageCache cache;
    private static BitmapFactory.Options decodeOptions;
    private int maxHeight = 0;
    private int maxWidth = 0;
    /**
     * Set on a cache hit in load; ImageLoadTask reads it through isCached only after load has
     * returned.
     */
    private boolean fromCache = false;
    private String resourceName;

    public AppImageSource(String resourceName) {
        this.resourceName = resourceName;
    }

    private static byte[] drawableToPng(String resourceName) {
        byte[] result = null;
        try {
            Drawable drawable = Application.getPackageHelper().getAppIcon(resourceName);
            // The icon must be backed by a BitmapDrawable for this cast to succeed.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            result = bytes.toByteArray();
        }
        catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields null, which load turns into a null bitmap.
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

        if (this.resourceName != null) {
            // See if we have the image in cache
            data = cache.get(this.resourceName);

            // When encoding fails nothing is stored, so a later load asks the package helper again
            // instead of reading a cached failure.
            if (data == null) {
                data = drawableToPng(this.resourceName);
                if (data == null) {
                    return bitmap;
                }
                cache.put(this.resourceName, data);
            }
            else {
                fromCache = true;
            }
        }

        int mw = this.maxWidth;
        int mh = this.maxHeight;

        if (data != null) {
            decodeOptions = new BitmapFactory.Options();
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

                // The larger ratio wins so that both sides fit their bounds.
                o.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
                o.inJustDecodeBounds = false;
            }

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
        }

        return bitmap;
    }

    @Override
    public final String getKey() {
        return "WebImage_" + this.resourceName;
    }

    @Override
    public final boolean isCached() {
        return this.fromCache;
    }
}
