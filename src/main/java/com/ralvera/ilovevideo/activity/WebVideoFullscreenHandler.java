/*
 * Drives the full-screen player through message codes posted to its own handler. Code 10 toggles
 * play and pause, 20 refreshes the seek bar every 500 ms while playing, and 30 and 50 flip the
 * control and loading views. Messages chain: 70 repeats each second until started is true and then
 * posts 10, and a start from 10 begins the 20 loop.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralvera.ilovevideo.R;

/**
 * 全屏视频播放事件循环线程实现
 * 
 */
final class WebVideoFullscreenHandler extends Handler {

	private final WebVideoFullscreen fullscreen; // 全屏播放页面

	/**
	 * 构造函数
	 * 
	 * @param fullscreen 全屏播放页面
	 */
	WebVideoFullscreenHandler(WebVideoFullscreen fullscreen) {
		this.fullscreen = fullscreen;
	}

	/**
	 * 处理全屏播放页面的分发消息
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 处理播放视频事件
		case 10:
			Bundle bundle = msg.getData();
			if(!fullscreen.mediaPlayer.isPlaying()) {
				// seekFlag in the message data asks to resume at seekPosition after starting;
				// message 70 sends an empty message, so its bundle has no flag and getBoolean
				// yields false.
				boolean seekFlag = bundle.getBoolean("seekFlag");
				fullscreen.mediaPlayer.start();
				if (seekFlag) {
					fullscreen.mediaPlayer.seekTo(fullscreen.seekPosition);
				}
				fullscreen.playStateButton.setImageResource(R.drawable.videoview_image_play);
				fullscreen.handler.sendEmptyMessageDelayed(20, 500);
			} else {
				fullscreen.mediaPlayer.pause();
				fullscreen.playStateButton.setImageResource(R.drawable.videoview_image_pause);
			}
			break;

		// 更新播放进度
		case 20:
			// Progress updates need a prepared player with a known video size. Once playback has
			// stopped at or past videoDuration, the preview image and pause icon return and the
			// loop is not rescheduled.
			if (fullscreen.mediaPlayer != null && fullscreen.prepared && fullscreen.videoSizeKnown) {
				if (fullscreen.mediaPlayer.isPlaying()) {
					fullscreen.handler.sendEmptyMessageDelayed(20, 500);
					int position = fullscreen.mediaPlayer.getCurrentPosition();
					fullscreen.seekBar.setProgress(position);
					fullscreen.getApplicationContext();
					fullscreen.infoText.setText(LocalVideoPage.formatDuration(position));
				} else {
					if (fullscreen.mediaPlayer.getCurrentPosition() >= fullscreen.videoDuration) {
						fullscreen.playStateButton.setImageResource(R.drawable.videoview_image_pause);
						fullscreen.loadingLayout.setVisibility(View.INVISIBLE);
						fullscreen.videoShotView.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

		// 切换播放控制界面显示
		case 30:
			// 检查视频播放界面是否已经显示
			if (fullscreen.controlLayout.getVisibility() == View.VISIBLE) {
				// 隐藏界面
				fullscreen.controlLayout.setVisibility(View.INVISIBLE);
			} else {
				// 显示播放界面
				fullscreen.controlLayout.setVisibility(View.VISIBLE);
			}
			break;

		// 切换播放按钮和加载界面显示
		case 50:
			if (fullscreen.videoShotView.getVisibility() == View.VISIBLE) {
				fullscreen.videoShotView.setVisibility(View.INVISIBLE);
				fullscreen.loadingLayout.setVisibility(View.VISIBLE);
			} else {
				fullscreen.videoShotView.setVisibility(View.VISIBLE);
				fullscreen.loadingLayout.setVisibility(View.INVISIBLE);
			}
			break;

		// 处理视频加载事件
		case 70:
			// 检查播放是否已经开始，否则稍后重试
			if(fullscreen.started) {
				fullscreen.loadingLayout.setVisibility(View.VISIBLE);
				fullscreen.titleLayout.setVisibility(View.INVISIBLE);
				fullscreen.handler.sendEmptyMessage(10);
			} else {
				fullscreen.handler.sendEmptyMessageDelayed(70, 1000);
			}
			break;

		}
	}

}
