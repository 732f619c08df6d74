/*
 * Passes each click to MainActivity's static unfoldBottomBar, with the activity this listener was
 * built with.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Unfolds the bottom bar buttons.
 */
final class BottomBarUnfoldClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	BottomBarUnfoldClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		MainActivity.unfoldBottomBar(activity);
	}

}
