/*
 * Play button of the full-screen player. Each click hands off to screen.togglePlay(false), which
 * switches between playing and paused. The stored context plays no part in the click.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

/**
 * 全屏页播放或暂停
 */
final class LocalVideoFullScreenClickListener implements View.OnClickListener {

	private final LocalVideoFullScreen screen; // 全屏播放页面
	private final Context context; // 上下文

	LocalVideoFullScreenClickListener(LocalVideoFullScreen screen, Context context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		screen.togglePlay(false);
	}

}
