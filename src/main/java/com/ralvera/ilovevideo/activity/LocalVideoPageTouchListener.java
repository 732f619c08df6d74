/*
 * Touches on the local video page. Only ACTION_DOWN is timed, and returning false leaves every
 * event unconsumed for other listeners.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 本地视频页触摸：单击显示或隐藏控制栏，双击进入全屏播放
 */
final class LocalVideoPageTouchListener implements View.OnTouchListener {

	private final LocalVideoPage page; // 本地视频页
	private final Context context; // 上下文

	LocalVideoPageTouchListener(LocalVideoPage page, Context context) {
		this.page = page;
		this.context = context;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		// lastTouchTime holds the previous touch time; two touches within 500 ms are a double tap.
		if (currentTime - page.lastTouchTime < 500) {
			// Playback here is paused before full screen opens, so the two players do not run at
			// the same time.
			if (page.videoView.isPlaying()) {
				page.videoView.pause();
			}
			// Request 10 brings the position back in onActivityResult.
			Intent intent = new Intent(context, LocalVideoFullScreen.class);
			intent.putExtra("videoPath", page.videoPath);
			intent.putExtra("videoDuration", page.videoDuration);
			intent.putExtra("gameName", page.gameName);
			intent.putExtra("gameScore", page.gameScore);
			intent.putExtra("createTime", page.createTime);
			// The current position is passed so full-screen playback can start from the same spot.
			intent.putExtra("currentSeekBarPosition", page.videoView.getCurrentPosition());
			page.startActivityForResult(intent, 10);
		} else {
			LocalVideoPage.toggleMediaControls(page);
		}
		// This is updated on both branches. Taps at 0, 300 and 600 ms therefore give one toggle
		// and then two double taps.
		page.lastTouchTime = currentTime;
		return false;
	}

}
