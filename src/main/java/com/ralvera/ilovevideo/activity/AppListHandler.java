/*
 * Applies a finished list load on the handler's thread. Message 1 handles the game tab and message
 * 2 the software tab; any other code changes nothing. An empty list shows the empty view,
 * otherwise the text is hidden and pages are built. The loading layer is hidden only when that tab
 * is on screen, and the tab's loading flag is cleared last.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 游戏列表更新回调。
 */
final class AppListHandler extends Handler {
	AppListHandler(final AppListActivity activity) {
		this.activity = activity;
	}

	final AppListActivity activity;

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			if (this.activity.gameApps.size() == 0) {
				AppListActivity.showEmptyList(this.activity, 1);
			} else {
				this.activity.emptyText.setVisibility(View.GONE);
				AppListActivity.buildPages(this.activity, 1);
			}

			// 仅在当前tab是游戏列表tab的情况下才隐藏loading层
			if (this.activity.currentTab == 1) {
				this.activity.loadingLayout.setVisibility(View.GONE);
			}
			this.activity.gameLoading = false;
			break;
		case 2:
			if (this.activity.softwareApps.size() == 0) {
				AppListActivity.showEmptyList(this.activity, 2);
			} else {
				this.activity.emptyText.setVisibility(View.GONE);
				AppListActivity.buildPages(this.activity, 2);
			}

			// 仅在当前tab是应用列表tab的情况下才隐藏loading层
			if (this.activity.currentTab == 2) {
				this.activity.loadingLayout.setVisibility(View.GONE);
			}
			this.activity.softwareLoading = false;
			break;
		}
	}
}
