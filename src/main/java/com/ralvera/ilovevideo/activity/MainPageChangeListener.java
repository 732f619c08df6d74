package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.view.PageListener;

/**
 * Pager listener of the two game grids and the help pages: the shown page moves the dots, and a
 * game tab remembers it for item clicks.
 */
final class MainPageChangeListener implements PageListener {

	final MainActivity activity;

	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageChanged(int page) {
		// Help pages move only the help dots and leave the game pages untouched.
		if(activity.helpMode) {
			MainActivity.setPageDots(page, activity.helpPageFlag, true);
			return;
		}
		// Modes 1 and 2 are the two game grids; no other mode remembers a page.
		if(activity.mode == 1) {
			activity.myGamePage = page;
		} else if(activity.mode == 2) {
			activity.otherGamePage = page;
		}
		if(activity.pageFlag != null) {
			MainActivity.setPageDots(page, activity.pageFlag, false);
		}
	}

	// The grids and help pages load nothing more past their last page.
	@Override
	public final void onOverScroll(int page) {
	}
}
