package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.view.View;

/**
 * Posts message 10, which MessageHandler handles with the prompt-recording path.
 */
final class PostMessage10ClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	final Handler handler;
	
	PostMessage10ClickListener(MainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public final void onClick(View v) {
		handler.sendEmptyMessage(10);
	}
	
}
