/*
 * Delivers LoadTask results to an ImageCallback on the thread whose Looper created this Handler.
 * Each instance carries the target view and list position for one load.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageLoadHandler extends Handler {
	final ImageLoader loader;
	final ImageCallback callback;
	final ImageView view;
	final int position;

	ImageLoadHandler(ImageLoader loader, ImageCallback callback, ImageView view, int position) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.view = view;
		this.position = position;
	}

	public final void handleMessage(Message message) {
		// Codes come from LoadTask. Code 1 carries a decoded Drawable and is dropped once the
		// loader stops running; 2 reports failure with the stored position; 3 carries a video
		// thumbnail Bitmap. Other codes are ignored.
		switch (message.what) {
		case 1:
			if (loader.running) {
				Drawable drawable = (Drawable)message.obj;
				if (callback != null) {
					callback.onDrawableLoaded(drawable, view);
				}
			}
			break;
		case 2:
			if (callback != null) {
				callback.onLoadError(view, position);
			}
			break;
		case 3:
			Bitmap thumbnail = (Bitmap)message.obj;
			if (callback != null) {
				callback.onBitmapLoaded(thumbnail, view);
			}
			break;
		}
	}
}
