package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

/**
 * 视频播放控制点击事件监听
 * 
 */
final class WebVideoPageControlsListener implements View.OnClickListener {

	private final WebVideoPage page; // 播放页面
	private final Context context; // 上下文

	/**
	 * 构造函数
	 * 
	 * @param page 播放页面
	 * @param context 上下文
	 */
	WebVideoPageControlsListener(WebVideoPage page, Context context) {
		this.page = page;
		this.context = context;
	}

	/**
	 * 显示播放界面，开始播放视频
	 */
	@Override
	public final void onClick(View v) {
		// 显示缓存进度条
		page.progressBar.setVisibility(View.VISIBLE);
		// The seek bar stays disabled while the progress bar shows buffering.
		page.seekBar.setEnabled(false);

		// 隐藏播放按钮
		page.playStateButton.setVisibility(View.GONE);

		// 隐藏视频预览图，显示播放界面
		page.videoShotView.setVisibility(View.INVISIBLE);
		page.videoPageLayout.setVisibility(View.VISIBLE);

		// 检查视频界面是否已经准备好
		if (page.surfaceSizeFixed) {
			// 激活播放点击事件监听
			page.videoPlayLayout.setEnabled(true);

			// 隐藏正在缓存进度条
			page.waitingVideoLayout.setVisibility(View.INVISIBLE);
			
			// 开始播放视频
			WebVideoPage.togglePlayback(page);
		} else {
			// 取消播放点击事件监听
			page.videoPlayLayout.setEnabled(false);

			// 显示正在缓存进度条
			page.waitingVideoLayout.setVisibility(View.VISIBLE);

			// 检查播放界面是否已经就绪
			if (page.surfaceReady) {
				// 播放视频
				WebVideoPage.createMediaPlayer(page);
				// After createMediaPlayer, message 70 polls every second until the surface size is fixed.
				page.handler.sendEmptyMessage(70);
			} else {
				// 等待播放界面就绪
				page.handler.sendEmptyMessage(71);
			}
		}
	}

}
