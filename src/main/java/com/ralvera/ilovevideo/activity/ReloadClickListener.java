package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Same action as the refresh button: back to the home view.
 */
final class ReloadClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	ReloadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.backToHome();
	}

}
