/*
 * Puts a bitmap or drawable loaded for the video page into its target view, skipping a null view;
 * a load error does nothing, so the view keeps whatever it showed before.
 */
package com.ralvera.ilovevideo.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import unnamed.ImageCallback;

/**
 * 视频信息页图片回调实现
 * 
 */
final class WebVideoPageImageCallback implements ImageCallback {

	private final WebVideoPage page; // 视频信息页

	/**
	 * 构造函数
	 * 
	 * @param page 视频信息页
	 */
	WebVideoPageImageCallback(WebVideoPage page) {
		this.page = page;
	}

	/**
	 * 图片加载成功处理
	 */
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, ImageView imageView) {
		if (imageView != null) {
			imageView.setImageBitmap(null);
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 图片加载成功处理
	 */
	@Override
	public final void onDrawableLoaded(Drawable drawable, ImageView imageView) {
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * 图片加载失败处理
	 */
	@Override
	public final void onLoadError(ImageView imageView, int errorId) {
	}

}
