/*
 * Opens the gallery screen with all of the game's screenshot URLs under "image_urls" and the
 * tapped image's index under "image_index", so the gallery can start at that picture.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 点击图片查看更多。
 */
final class GalleryClickListener implements View.OnClickListener {
	GalleryClickListener(final GameDetail detail, final int imageIndex) {
		this.detail = detail;
		this.imageIndex = imageIndex;
	}

	final GameDetail detail;
	final int imageIndex;

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(this.detail, GalleryActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putStringArrayList("image_urls",
				this.detail.game.getScreenshotUrls());
		bundle.putInt("image_index", this.imageIndex);
		intent.putExtras(bundle);
		this.detail.startActivity(intent);
	}
}
