package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Same action as BottomBarUnfoldClickListener: unfolds the bottom bar buttons.
 */
final class BottomImgClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	BottomImgClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// Uses the same unfoldBottomBar as BottomBarUnfoldClickListener.
		MainActivity.unfoldBottomBar(activity);
	}

}
