package com.ralvera.ilovevideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the app lists when MainActivity broadcasts a refresh or reload.
 */
final class AppListUpdateReceiver extends BroadcastReceiver {
	AppListUpdateReceiver(final AppListActivity activity) {
		this.activity = activity;
	}

	final AppListActivity activity;

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			final String action = intent.getStringExtra(MainActivity.KEY_ACTION);
			// Only the refresh and reload actions trigger a refresh; other actions are ignored.
			if (MainActivity.ACTION_REFRESH.equals(action)
					|| MainActivity.ACTION_RELOAD.equals(action)) {
				// While paused both tabs are cleared; otherwise the lists reload and the tab not on
				// screen is cleared.
				if (this.activity.paused) {
					AppListActivity.clearAppList(this.activity, 1);
					AppListActivity.clearAppList(this.activity, 2);
				} else {
					AppListActivity.startLoading(this.activity);
					// A currentTab of 1 clears list 2; any other value clears list 1.
					AppListActivity.clearAppList(
							this.activity,
							this.activity.currentTab == 1 ? 2 : 1);
				}
			}
		} catch (final Exception e) {
			// Any failure is logged so that one bad broadcast does not crash the receiver.
			e.printStackTrace();
		}
	}
}
