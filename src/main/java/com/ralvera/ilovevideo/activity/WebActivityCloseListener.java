package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 页面点击事件监听：关闭页面
 * 
 */
final class WebActivityCloseListener implements View.OnClickListener {

	private final WebActivity activity; // web 页面

	/**
	 * 构造函数
	 * 
	 * @param activity web 页面
	 */
	WebActivityCloseListener(WebActivity activity) {
		this.activity = activity;
	}

	/**
	 * 关闭页面
	 */
	@Override
	public final void onClick(View v) {
		// This only finishes the page. Nothing else is released here.
		activity.finish();
	}

}
