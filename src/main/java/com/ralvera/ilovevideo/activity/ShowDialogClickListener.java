/*
 * Opens a reply dialog for the current game's package with 0 as its id and hands it the detail's
 * refresh handler; the game must already be loaded.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

import unnamed.ReplyDialog;

/**
 * 显示评论框。
 */
final class ShowDialogClickListener implements View.OnClickListener {
	ShowDialogClickListener(final GameDetail detail, final Context context) {
		this.detail = detail;
		this.context = context;
	}

	final GameDetail detail;
	final Context context;

	@Override
	public final void onClick(final View v) {
		new ReplyDialog(this.context, 0L, this.detail.game.getPackageName(),
				this.detail.refreshHandler).show();
	}
}
