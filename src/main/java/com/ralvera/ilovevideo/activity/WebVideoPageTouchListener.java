package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频信息页点击事件监听
 * 
 */
final class WebVideoPageTouchListener implements View.OnTouchListener {

	private final WebVideoPage page; // 播放页面
	private final Context context; // 上下文

	/**
	 * 构造函数
	 * 
	 * @param page 播放页面
	 * @param context 上下文
	 */
	WebVideoPageTouchListener(WebVideoPage page, Context context) {
		this.page = page;
		this.context = context;
	}

	/**
	 * 处理用户点击事件
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (page.mediaPlayer != null && page.surfaceSizeFixed) {
			// 检查是否是双击屏幕
			long currentTime = System.currentTimeMillis();
			// Two touches less than 500 ms apart count as a double tap and toggle full screen.
			// lastTouchTime holds the previous touch time.
			if (currentTime - page.lastTouchTime < 500) {
				// 检查是否从全屏播放切换为窗口播放
				if (page.fullScreen) {
					page.fullScreen = false;
					page.exitFullScreen();
				} else {
					page.fullScreen = true;
					WebVideoPage.enterFullScreen(page);
				}
			} else {
				// 设置点击屏幕状态
				WebVideoPage.toggleMediaControls(page);
			}

			// 记录最后点击时间
			page.lastTouchTime = currentTime;
		}
		// Returning false lets other listeners still handle the touch.
		return false;
	}

}
