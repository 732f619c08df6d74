/*
 * Sets the full-screen seek bar's maximum to the prepared video's duration in milliseconds. This
 * matches the positions used by the seek and refresh code.
 */
package com.ralvera.ilovevideo.activity;

import android.media.MediaPlayer;

/**
 * 全屏视频准备完毕，设置进度条范围
 */
final class LocalVideoPreparedListener implements MediaPlayer.OnPreparedListener {

	private final LocalVideoFullScreen screen; // 全屏播放页面

	LocalVideoPreparedListener(LocalVideoFullScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		screen.seekBar.setMax(mp.getDuration());
	}

}
