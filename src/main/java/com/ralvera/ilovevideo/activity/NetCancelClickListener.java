package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.view.View;

/**
 * The network dialog's cancel button: posts message 30; MessageHandler skips the prompt step for
 * it and only connects and dispatches.
 */
final class NetCancelClickListener implements View.OnClickListener {

	final MainActivity activity;
	/**
	 * The message goes to this handler, which need not belong to the activity.
	 */
	final Handler handler;
	
	NetCancelClickListener(
			MainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public final void onClick(View v) {
		// The message is queued and handled after this click returns.
		handler.sendEmptyMessage(30);
	}

}
