package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Same action as the refresh button: unfolds the bottom bar buttons.
 */
final class ReloadClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	ReloadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		MainActivity.foldBottomBar(activity);
	}

}
