/*
 * Action callback that finishes the detail screen held by the given load callback when it is
 * performed.
 */
package com.ralvera.ilovevideo.activity;

import unnamed.ActionCallback;

/**
 * 游戏更新后的关闭Callback。
 */
final class GameDetailFinishCallback extends ActionCallback {
	GameDetailFinishCallback(final GameDetailLoadCallback loadCallback) {
		this.loadCallback = loadCallback;
	}

	final GameDetailLoadCallback loadCallback;

	@Override
	public final void perform() {
		this.loadCallback.detail.finish();
	}
}
