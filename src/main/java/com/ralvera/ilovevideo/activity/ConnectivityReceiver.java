package com.ralvera.ilovevideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
	ConnectivityReceiver(final AppListActivity activity) {
		this.activity = activity;
	}

	final AppListActivity activity;

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			final String netState = intent.getStringExtra(MainActivity.EXTRA_NET_STATE);
			// Only connected or reconnected states trigger a refresh; other states are ignored.
			if (MainActivity.NET_STATE_CONNECTED.equals(netState)
					|| MainActivity.NET_STATE_RECONNECTED.equals(netState)) {
				// While paused both tabs are refreshed; otherwise paging is reset and only the tab
				// not on screen is refreshed.
				if (this.activity.paused) {
					AppListActivity.clearAppList(this.activity, 1);
					AppListActivity.clearAppList(this.activity, 2);
				} else {
					AppListActivity.startLoading(this.activity);
					AppListActivity.clearAppList(
							this.activity,
							this.activity.currentTab == 1 ? 2 : 1);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
