package com.ralvera.ilovevideo.activity;

import android.view.View;

final class TabThreeClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	TabThreeClickListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Does nothing if tab three is already current; otherwise it resets paging and reloads from
	 * page 1.
	 */
	public final void onClick(View v) {
		if(activity.currentTab != 3) {
			activity.clearPanelCache();
			if(activity.tabThreeView != null) {
				activity.tabThreeView.setVisibility(View.GONE);
			}
			activity.setPanelVisibility(View.VISIBLE);
			activity.setButtonSelection(3);
			activity.selectTab(3);
			activity.refreshTab(2);
			if(activity.tabThreeList != null) {
				activity.gotoPage(1);
			}
			// Cleared before loading so the response handler can set it again when a short page
			// arrives.
			activity.endReached = false;
			activity.loadPage(1);
		}
	}

}
