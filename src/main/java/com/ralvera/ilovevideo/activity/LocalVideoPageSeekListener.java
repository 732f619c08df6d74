/*
 * Seek bar listener of the local video page. Only drags by the user move the player and update the
 * time text.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.widget.SeekBar;

/**
 * 本地视频页进度条拖动
 */
final class LocalVideoPageSeekListener implements SeekBar.OnSeekBarChangeListener {

	private final LocalVideoPage page; // 本地视频页
	private final Context context; // 上下文

	LocalVideoPageSeekListener(LocalVideoPage page, Context context) {
		this.page = page;
		this.context = context;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by the handler's refresh also triggers this callback. It is ignored here so
		// the refresh never causes a seek back into the video.
		if (fromUser) {
			page.videoView.seekTo(progress);
			page.currentTimeText.setText(LocalVideoPage.formatDuration(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
