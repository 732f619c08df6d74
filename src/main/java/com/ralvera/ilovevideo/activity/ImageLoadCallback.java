package com.ralvera.ilovevideo.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import unnamed.Countable;
import unnamed.ImageLoadListener;

/**
 * 推荐页图片载入回调。Type 1 is the intro image: after it the handler polls (message 5) for the
 * image ImageCache fetches. Type 2 is that second image: after it the buttons are shown. Type -1
 * only sets the image.
 */
final class ImageLoadCallback implements ImageLoadListener {
	ImageLoadCallback(final GameRecommand recommend, final int type) {
		this.recommend = recommend;
		this.type = type;
	}

	final GameRecommand recommend;
	final int type;

	@Override
	public final void onImageLoaded(final Drawable image, final Countable position) {
		// Nothing is touched once the screen is gone.
		if (this.recommend.destroyed || this.recommend.viewHolder == null) {
			return;
		}
		final ImageViewHolder holder = this.recommend.viewHolder;
		if (holder.container != null) {
			// The loading layer is hidden whether the image loaded or failed.
			holder.container.setVisibility(View.GONE);
		}
		holder.image.setImageDrawable(image);
		if (this.type == 1) {
			// Two seconds after the intro image, message 5 starts polling for the second image.
			this.recommend.handler.sendEmptyMessageDelayed(5, 2000L);
		} else if (this.type == 2) {
			// The buttons appear 500 ms after the second image.
			this.recommend.handler.sendEmptyMessageDelayed(4, 500L);
		}
	}

	@Override
	public final void onLoadFailed(final Countable position) {
		if (this.recommend.destroyed || this.recommend.viewHolder == null) {
			return;
		}
		if (this.recommend.viewHolder.container != null) {
			this.recommend.viewHolder.container.setVisibility(View.GONE);
		}
		// Without the picture the buttons are still offered.
		if (this.type != -1) {
			// A failed type 1 or 2 shows the buttons at once; type -1 does nothing more.
			this.recommend.handler.sendEmptyMessage(4);
		}
	}
}
