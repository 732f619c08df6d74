/*
 * Seeks the video page's player when the user drags its seek bar; the start and stop of tracking
 * are ignored.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

/**
 * 视频信息页播放进度监听事件
 * 
 */
final class WebVideoPageSeekListener implements SeekBar.OnSeekBarChangeListener {

	private final WebVideoPage page; // 播放页面
	private final Context context; // 上下文

	/**
	 * 构造函数
	 * 
	 * @param page 播放页面
	 * @param context 上下文
	 */
	WebVideoPageSeekListener(WebVideoPage page, Context context) {
		this.page = page;
		this.context = context;
	}

	/**
	 * 播放进度改变
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && page.mediaPlayer != null) {
			// 检查是否不在缓存中
			if (page.progressBar.getVisibility() != View.GONE) {
				return;
			}

			// 检查视频界面是否已经准备好
			if (page.surfaceSizeFixed) {
				// 跳转到拖动的位置播放
				page.mediaPlayer.seekTo(progress);
				page.currentMillsText.setText(LocalVideoPage.formatDuration(progress));
			}
		}
	}

	/**
	 * 开始进度条动作
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 结束进度条动作
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
