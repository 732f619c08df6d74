/*
 * Action callback for leaving the detail screen; performing it finishes that screen.
 */
package com.ralvera.ilovevideo.activity;

import unnamed.ActionCallback;

/**
 * 详细介绍界面返回。
 */
final class GameDetailBackCallback extends ActionCallback {
	GameDetailBackCallback(final GameDetail detail) {
		this.detail = detail;
	}

	final GameDetail detail;

	@Override
	public final void perform() {
		this.detail.finish();
	}
}
