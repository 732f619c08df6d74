/*
 * Holds the recommend page's image view and the loading layer that is hidden once an image loads
 * or fails. As a Countable, it always reports a count of 1.
 */
package com.ralvera.ilovevideo.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.Countable;

/**
 * 推荐页图片及其加载层。
 */
final class ImageViewHolder implements Countable {
	ImageViewHolder(final GameRecommand recommend) {
		this.recommend = recommend;
	}

	final GameRecommand recommend;
	ImageView image;
	LinearLayout container;

	@Override
	public final int getCount() {
		return 1;
	}
}
