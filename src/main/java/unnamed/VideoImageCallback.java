/*
 * The ImageCallback used for most of VideoListAdapter's image loads. The bitmap and drawable
 * results clear the view and then show the new image, and a null view is ignored. On error the
 * view is cleared, and resource i is shown unless i is -1, in which case the view stays empty.
 * onLoadError has no null check, so its view must be non-null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class VideoImageCallback
    implements ImageCallback
{

    VideoImageCallback(VideoListAdapter videolistadapter)
    {
        adapter = videolistadapter;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, ImageView imageview)
    {
        if(imageview != null)
        {
            imageview.setImageBitmap(null);
            imageview.setImageBitmap(bitmap);
        }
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
        imageview.setImageBitmap(null);
        if(i != -1)
            imageview.setImageResource(i);
    }

    final VideoListAdapter adapter;
}
