package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Returns to the home view.
 */
final class RefreshClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	RefreshClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.backToHome();
	}

}
