/*
 * Handles a banner click by preparing the detail screen's action button, then starting that
 * button's action unless the game is already installed.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class BannerDownloadClickListener implements View.OnClickListener {
	
	BannerDownloadClickListener(final GameDetail detail) {
		this.detail = detail;
	}

	final GameDetail detail;

	@Override
	public final void onClick(final View v) {
		this.detail.setupActionButton();
		
		if (!this.detail.game.isInstalled()) {
			this.detail.views.actionButton.startAction();
		}
	}
}
