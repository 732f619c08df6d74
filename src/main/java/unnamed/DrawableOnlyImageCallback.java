/*
 * An ImageCallback that acts only on drawable results, which it shows in the given view and skips
 * when the view is null. The bitmap and error callbacks do nothing. VideoListAdapter hands it to
 * ImageReloadTask as drawableCallback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class DrawableOnlyImageCallback
    implements ImageCallback
{

    DrawableOnlyImageCallback(VideoListAdapter videolistadapter)
    {
        adapter = videolistadapter;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, ImageView imageview)
    {
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable, ImageView imageview)
    {
        if(imageview != null)
        {
            imageview.setImageDrawable(null);
            imageview.setImageDrawable(drawable);
        }
    }

    @Override
    public final void onLoadError(ImageView imageview, int i)
    {
    }

    final VideoListAdapter adapter;
}
