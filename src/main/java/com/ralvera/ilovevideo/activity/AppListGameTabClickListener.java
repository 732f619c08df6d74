/*
 * Click handler that switches the AppListActivity to tab 1 only when another tab is current, so
 * tapping the current tab does nothing.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class AppListGameTabClickListener implements View.OnClickListener {
	final AppListActivity activity;
	@Override
	public final void onClick(View view) {
		if (activity.currentTab != 1)
			activity.selectTab(1);
	}
	AppListGameTabClickListener(AppListActivity activity) {
		super();
		this.activity = activity;
	}
}
