/*
 * Clears the selected reply targets on the video page when its view is clicked, through
 * WebVideoPage.clearReplyTargets.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 视频信息页清除回复对象点击事件监听
 * 
 */
final class WebVideoPageClearReplyListener implements View.OnClickListener {

	private final WebVideoPage page; // 视频信息页

	/**
	 * 构造函数
	 * 
	 * @param page 视频信息页
	 */
	WebVideoPageClearReplyListener(WebVideoPage page) {
		this.page = page;
	}

	/**
	 * 清除回复对象
	 */
	@Override
	public final void onClick(View v) {
		WebVideoPage.clearReplyTargets(page);
	}

}
