/*
 * Message 20 drives the full-screen progress display. While the video plays, the position goes to
 * the seek bar and time text, and the message is reposted every 500 ms.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.os.Message;

import com.ralvera.ilovevideo.R;

/**
 * 本地视频全屏播放事件循环
 */
final class LocalVideoFullScreenHandler extends Handler {

	private final LocalVideoFullScreen screen; // 全屏播放页面

	LocalVideoFullScreenHandler(LocalVideoFullScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 更新播放进度
		case 20:
			if (screen.videoView.isPlaying()) {
				int position = screen.videoView.getCurrentPosition();
				screen.seekBar.setProgress(position);
				screen.currentTimeText.setText(LocalVideoPage.formatDuration(position));
				screen.handler.sendEmptyMessageDelayed(20, 500);
			} else if (screen.videoView.getCurrentPosition() >= screen.videoDuration - 1000) {
				screen.playStateImage.setImageResource(R.drawable.videoview_image_pause);
			}
			break;
		}
	}

}
