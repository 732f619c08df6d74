package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.view.View;

/**
 * The network dialog's mobile-data button: posts message 20, which MessageHandler handles the
 * same way as 10.
 */
final class NetMobileClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	/**
	 * The message goes to this handler, which need not belong to the activity.
	 */
	final Handler handler;
	
	NetMobileClickListener(MainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public final void onClick(View v) {
		// The message is queued and handled after this click returns.
		handler.sendEmptyMessage(20);
	}

}
