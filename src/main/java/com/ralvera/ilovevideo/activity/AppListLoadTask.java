package com.ralvera.ilovevideo.activity;

/**
 * 游戏列表加载。
 */
final class AppListLoadTask implements Runnable {
	AppListLoadTask(final AppListActivity activity) {
		this.activity = activity;
	}

	final AppListActivity activity;

	@Override
	public final void run() {
		// Only the current tab is reloaded; its loading flag is set before the reload and cleared
		// by the handler.
		if (this.activity.currentTab == 1) {
			this.activity.gameLoading = true;
			this.activity.reloadGames();
			// The reload runs off the UI thread, so views are updated through the handler.
			this.activity.uiHandler.sendEmptyMessage(1);
		} else {
			this.activity.softwareLoading = true;
			this.activity.reloadSoftware();
			this.activity.uiHandler.sendEmptyMessage(2);
		}
	}
}
