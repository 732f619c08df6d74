package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Selects tab 1 only if it is not already the current tab.
 */
final class AppListTabClickListener implements View.OnClickListener {
	final AppListActivity activity;
	@Override
	public final void onClick(View view) {
		if (activity.currentTab != 1)
			activity.selectTab(1);
	}
	AppListTabClickListener(AppListActivity applistactivity) {
		super();
		activity = applistactivity;
	}
}
