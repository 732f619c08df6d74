package com.ralvera.ilovevideo.activity;

import android.app.AlertDialog;
import android.view.View;

import com.ralvera.ilovevideo.model.Game;

final class ConfirmDialogClickListener implements View.OnClickListener {

	final MainActivity activity;
	final Game game;
	final AlertDialog dialog;
	
	ConfirmDialogClickListener(
			MainActivity activity, Game game, AlertDialog dialog) {
		this.activity = activity;
		this.game = game;
		this.dialog = dialog;
	}

	/**
	 * Opens the app first so it runs even if dismissing or clearing the holder throws; those
	 * errors are ignored.
	 */
	public final void onClick(View v) {
		MainActivity.openApp(activity, game.getPackageName());
		try {
			dialog.dismiss();
			activity.dialogHolder.recycle();
			MainActivity.clearDialogHolder(activity);
		} catch(Exception e) {}
	}
}
