package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.view.View;

/**
 * Posts message 30; MessageHandler skips the prompt step for it and only connects and dispatches.
 */
final class PostMessage30ClickListener implements View.OnClickListener {

	final MainActivity activity;
	final Handler handler;
	
	PostMessage30ClickListener(
			MainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public final void onClick(View v) {
		handler.sendEmptyMessage(30);
	}

}
