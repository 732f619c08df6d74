/*
 * On-screen back button of the full-screen player. It calls onBackPressed, so leaving this way
 * behaves exactly like the hardware back key.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 全屏页返回按钮，与返回键相同
 */
final class LocalVideoFullScreenBackListener implements View.OnClickListener {

	private final LocalVideoFullScreen screen; // 全屏播放页面

	LocalVideoFullScreenBackListener(LocalVideoFullScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View v) {
		screen.onBackPressed();
	}

}
