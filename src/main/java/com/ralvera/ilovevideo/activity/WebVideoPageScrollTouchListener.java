/*
 * Requests more comments when a finger lifts at the same scroll offset as the previous lift, and
 * otherwise just records that offset; the touch is never consumed.
 */
package com.ralvera.ilovevideo.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频信息页评论列表滚动监听
 * 
 */
final class WebVideoPageScrollTouchListener implements View.OnTouchListener {

	private final WebVideoPage page; // 视频信息页

	/**
	 * 构造函数
	 * 
	 * @param page 视频信息页
	 */
	WebVideoPageScrollTouchListener(WebVideoPage page) {
		this.page = page;
	}

	/**
	 * 滚动到底部时加载更多评论
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (!(event.getAction() == MotionEvent.ACTION_UP)) {
			return false;
		}

		// 检查是否正在加载评论
		if (page.loadingComments) {
			return false;
		}

		// 检查是否已经加载全评论列表
		if (page.lastScrollY > 0 && page.lastScrollY == page.videoPageScroll.getScrollY() && page.commentList.size() < page.totalComments) {
			Log.i("WebVideoPage", "--------------------ScrollView 滚动到底部了...");
			WebVideoPage.showCommentLoading(page);
			page.loadComments(1);
		} else {
			page.lastScrollY = page.videoPageScroll.getScrollY();
		}
		return false;
	}

}
