/*
 * Touch handling of the full-screen player. Each ACTION_DOWN is timed against the previous one.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 全屏页触摸：单击显示或隐藏控制栏，双击退出全屏
 */
final class LocalVideoTouchListener implements View.OnTouchListener {

	private final LocalVideoFullScreen screen; // 全屏播放页面
	private final Context context; // 上下文

	LocalVideoTouchListener(LocalVideoFullScreen screen, Context context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		long currentTime = System.currentTimeMillis();
		// lastTouchTime holds the previous touch time; two touches within 500 ms are a double tap.
		if (currentTime - screen.lastTouchTime < 500) {
			screen.onBackPressed();
		} else {
			LocalVideoFullScreen.toggleControls(screen);
		}
		screen.lastTouchTime = currentTime;
		// Returning false leaves the event unconsumed.
		return false;
	}

}
