package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Switches to tab one (mode 1). The other tab's listener mirrors this one.
 */
final class MyGameTabClickListener implements View.OnClickListener {
	final MainActivity activity;
	MyGameTabClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// Clicking the tab that is already current does nothing, and so does clicking before tab
		// one has loaded.
		if(activity.mode != 1) {
			if(activity.myReady) {
				activity.setGlVisibility(View.GONE);
				activity.clearHelp();
				// Pending message 2 is dropped before tab one is shown.
				activity.uiHandler.removeMessages(2);
				MainActivity.showContent(activity, 1);
				activity.selectTab(1);
				// Loads only when the list is missing or empty; refreshTab needs the other tab
				// loaded too, otherwise a full load starts.
				if((activity.myGameLayout == null) || (activity.myGameLayout.getChildCount() == 0)) {
					if(activity.otherReady) {
						activity.refreshTab(1);
					} else {
						activity.onTabDataChanged(1);
					}
				}
				MainActivity.updatePageDots(activity,
						activity.myGamePageCount, activity.myGamePage);
				// Restores the saved bottomBarState, where the other tab always passes 2.
				activity.updateBottomBar(activity.bottomBarState);
			}
		}
	}

}
