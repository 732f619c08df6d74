package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Mirror of the tab one handler; it removes message 1 where tab one removes 2, and always
 * refreshes with 2.
 */
final class TabTwoClickListener implements View.OnClickListener {
	final MainActivity activity;
	TabTwoClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		if(activity.currentTab != 2) {
			if(activity.tabTwoLoaded) {
				activity.setPanelVisibility(8);
				activity.clearPanelCache();
				activity.handler.removeMessages(1);
				activity.setButtonSelection(2);
				activity.selectTab(2);
				// Loads only when the list is missing or empty; loadTab needs tab one loaded too,
				// otherwise a full load starts.
				if((activity.tabTwoList == null) || (activity.tabTwoList.getChildCount() == 0)) {
					if(activity.tabOneLoaded) {
						activity.loadTab(2);
					} else {
						activity.startLoad();
					}
				}
				activity.setModePageTotal(
						activity.tabTwoPage, activity.tabTwoGames);
				activity.refreshTab(2);
			}
		}
	}

}
