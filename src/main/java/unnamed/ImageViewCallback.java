/*
 * Image-load callback that puts a loaded bitmap or drawable into the target view and skips a null
 * view; load errors are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class ImageViewCallback implements ImageCallback {
    final FriendListAdapter state;

    ImageViewCallback(FriendListAdapter friendlistadapter) {
        state = friendlistadapter;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, ImageView imageview) {
        if (imageview != null) { 
        	imageview.setImageBitmap(null);
        	imageview.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable, ImageView imageview) {
        if (imageview != null) {
            // Setting null first means the new image is applied even when it is the very drawable
            // already shown, which setImageDrawable would otherwise skip.
            imageview.setImageDrawable(null);
            imageview.setImageDrawable(drawable);
        }
    }

    @Override
    public final void onLoadError(ImageView imageview, int i) {}
}
