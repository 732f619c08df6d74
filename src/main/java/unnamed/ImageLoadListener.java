package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Result of an image load for the item (position) it was requested for.
 */
public interface ImageLoadListener {
	/**
	 * position is the Countable given when the load was requested, telling results apart.
	 */
	void onImageLoaded(Drawable image, Countable position);

	void onLoadFailed(Countable position);
}
