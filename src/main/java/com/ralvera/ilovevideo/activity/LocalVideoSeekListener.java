/*
 * Full-screen seek bar listener. A user drag seeks the player to that millisecond and updates the
 * time text.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.widget.SeekBar;

/**
 * 全屏页进度条拖动
 */
final class LocalVideoSeekListener implements SeekBar.OnSeekBarChangeListener {

	private final LocalVideoFullScreen screen; // 全屏播放页面
	private final Context context; // 上下文

	LocalVideoSeekListener(LocalVideoFullScreen screen, Context context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic progress changes from the refresh handler are skipped here, so they never
		// trigger a seek.
		if (fromUser) {
			screen.videoView.seekTo(progress);
			screen.currentTimeText.setText(LocalVideoPage.formatDuration(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
