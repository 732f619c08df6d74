package com.ralvera.ilovevideo.activity;

import android.view.View;

final class TabOneClickListener implements View.OnClickListener {
	final MainActivity activity;
	TabOneClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// Clicking the tab that is already current does nothing, and so does clicking before tab
		// one has loaded.
		if(activity.currentTab != 1) {
			if(activity.tabOneLoaded) {
				activity.setPanelVisibility(8);
				activity.clearPanelCache();
				activity.handler.removeMessages(2);
				activity.setButtonSelection(1);
				activity.selectTab(1);
				// Loads only when the list is missing or empty; loadTab needs the other tab loaded
				// too, otherwise a full load starts.
				if((activity.tabOneList == null) || (activity.tabOneList.getChildCount() == 0)) {
					if(activity.tabTwoLoaded) {
						activity.loadTab(1);
					} else {
						activity.startLoad();
					}
				}
				activity.setModePageTotal(
						activity.tabOnePage, activity.tabOneGames);
				activity.refreshTab(activity.tabOneMode);
			}
		}
	}

}
