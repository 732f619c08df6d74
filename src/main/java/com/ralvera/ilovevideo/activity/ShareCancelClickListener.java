/*
 * On click, connects to the app service with a StopWatchingCallback, resets the capture manager,
 * and then runs the callback given at construction.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.Application;

import unnamed.ActionCallback;
import unnamed.GameCaptureManager;

final class ShareCancelClickListener implements android.view.View.OnClickListener {

	final ActionCallback callback;

	@Override
	public final void onClick(View view) {
		Application.connectService(new StopWatchingCallback(this));
		GameCaptureManager.getInstance().reset();
		callback.perform();
	}

	ShareCancelClickListener(ActionCallback callback) {
		super();
		this.callback = callback;
	}
}
