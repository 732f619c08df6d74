package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.Application;

import unnamed.ActionCallback;
import unnamed.GameCaptureManager;

/**
 * Stops process watching on the bound service, resets capture state and then runs the callback.
 */
final class LogoutClickListener implements android.view.View.OnClickListener {

	final ActionCallback callback;

	@Override
	public final void onClick(View view) {
		Application.connectService(new UnbindCallback(this));
		GameCaptureManager.getInstance().reset();
		callback.perform();
	}

	LogoutClickListener(ActionCallback actioncallback) {
		super();
		callback = actioncallback;
	}
}
