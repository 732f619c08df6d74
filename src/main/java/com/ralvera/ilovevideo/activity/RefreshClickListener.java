package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Unfolds the bottom bar buttons.
 */
final class RefreshClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	RefreshClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		MainActivity.foldBottomBar(activity);
	}

}
