/*
 * Back button of the local video page. A click finishes the page and returns to the screen that
 * opened it.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 返回：关闭本地视频页
 */
final class LocalVideoBackListener implements View.OnClickListener {

	private final LocalVideoPage page; // 本地视频页

	LocalVideoBackListener(LocalVideoPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		page.finish();
	}

}
