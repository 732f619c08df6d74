package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.view.View;

/**
 * The network dialog's connect-Wi-Fi button: posts message 10, which MessageHandler handles with
 * the prompt-recording path.
 */
final class NetWifiClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	/**
	 * The message goes to this handler, which need not belong to the activity.
	 */
	final Handler handler;
	
	NetWifiClickListener(MainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public final void onClick(View v) {
		// The message is queued and handled after this click returns.
		handler.sendEmptyMessage(10);
	}
	
}
