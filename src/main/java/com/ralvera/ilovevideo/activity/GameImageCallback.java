/*
 * Handles the promo banner image load. A failed load or a null image turns the promo off and
 * reports the banner as not loaded. A real image hides the loading view, binds the banner action
 * and reports success.
 */
package com.ralvera.ilovevideo.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import unnamed.Countable;
import unnamed.ImageLoadListener;

/**
 * 载入推广图片回调。
 */
final class GameImageCallback implements ImageLoadListener {
	GameImageCallback(final GameDetail detail) {
		this.detail = detail;
	}

	final GameDetail detail;

	@Override
	public final void onLoadFailed(Countable position) {
		GameDetail.clearShowPromo(this.detail);
		GameDetail.onBannerLoaded(this.detail, false);
	}

	@Override
	public final void onImageLoaded(Drawable image,
			Countable position) {
		final GameItemHolder item = (GameItemHolder)position;
		
		if (image == null) {
			GameDetail.clearShowPromo(this.detail);
			GameDetail.onBannerLoaded(this.detail, false);
		} else {
			item.loadingView.setVisibility(View.GONE);
			GameDetail.bindBannerAction(this.detail, this.detail.banner);
			GameDetail.onBannerLoaded(this.detail, true);

			final int width = image.getIntrinsicWidth();
			final int height = image.getIntrinsicHeight();
			final ViewGroup.LayoutParams lp = item.bannerImage
					.getLayoutParams();
			// Scales the banner to full screen width while keeping its aspect ratio. For example,
			// a 720x240 image on a 1080 wide screen gives a ratio of 1.5 and a height of 360.
			// Scaling is skipped when either size is unknown or there are no layout params.
			if (width > 0 && height > 0 && lp != null) {
				final float ratio = 1.0f * this.detail.screenWidth
						/ width;
				lp.height = (int) (ratio * height);
				lp.width = this.detail.screenWidth;
			}
		}

		item.bannerImage.setImageDrawable(image);
	}
}
