/*
 * Finishes the video page when the bound view is clicked, closing it.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 视频信息页面点击事件监听：关闭页面
 * 
 */
final class WebVideoPageCloseListener implements View.OnClickListener {

	private final WebVideoPage page; // 视频播放页面

	/**
	 * 构造函数
	 * 
	 * @param page 视频播放页面
	 */
	WebVideoPageCloseListener(WebVideoPage page) {
		this.page = page;
	}

	/**
	 * 关闭视频播放页
	 */
	@Override
	public final void onClick(View v) {
		page.finish();
	}

}
