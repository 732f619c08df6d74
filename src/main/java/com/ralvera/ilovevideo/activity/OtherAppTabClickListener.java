package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Mirror of the tab one handler; it removes message 1 where tab one removes 2, and always
 * refreshes with 2.
 */
final class OtherAppTabClickListener implements View.OnClickListener {
	final MainActivity activity;
	OtherAppTabClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// A click while mode is already 2, or before otherReady, leaves everything unchanged.
		if(activity.mode != 2) {
			if(activity.otherReady) {
				activity.setGlVisibility(View.GONE);
				activity.clearHelp();
				activity.uiHandler.removeMessages(1);
				MainActivity.showContent(activity, 2);
				activity.selectTab(2);
				// Loads only when the list is missing or empty; refreshTab needs tab one loaded
				// too, otherwise a full load starts.
				if((activity.otherGameLayout == null) || (activity.otherGameLayout.getChildCount() == 0)) {
					if(activity.myReady) {
						activity.refreshTab(2);
					} else {
						activity.onTabDataChanged(2);
					}
				}
				MainActivity.updatePageDots(activity,
						activity.otherPageCount, activity.otherGamePage);
				// The bottom bar is always set to state 2 here, unlike tab one, which restores
				// bottomBarState.
				activity.updateBottomBar(2);
			}
		}
	}

}
