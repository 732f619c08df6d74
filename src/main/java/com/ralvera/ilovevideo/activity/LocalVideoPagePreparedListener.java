package com.ralvera.ilovevideo.activity;

import android.media.MediaPlayer;

/**
 * 视频准备完毕，设置进度条范围
 */
final class LocalVideoPagePreparedListener implements MediaPlayer.OnPreparedListener {

	private final LocalVideoPage page; // 本地视频页

	LocalVideoPagePreparedListener(LocalVideoPage page) {
		this.page = page;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// The seek bar works in milliseconds, the same unit as the player position.
		page.seekBar.setMax(mp.getDuration());
	}

}
