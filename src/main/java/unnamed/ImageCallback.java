/*
 * Callback that LoadTask and ImageLoadHandler use to hand a loaded drawable, a video bitmap, or a
 * failure to the view they target.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageCallback {
	void onBitmapLoaded(Bitmap bitmap, ImageView imageView);

	void onDrawableLoaded(Drawable drawable, ImageView imageView);

	void onLoadError(ImageView imageview, int indexAndBarPos);

}
