package com.ralvera.ilovevideo.activity;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	final AlertDialog dialog;
	
	DismissDialogClickListener(
			MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * Exceptions from dismissing or clearing the holder are ignored, so a later step can be
	 * skipped without notice.
	 */
	public final void onClick(View v) {
		try {
			dialog.dismiss();
			activity.dialogHolder.recycle();
			MainActivity.clearDialogHolder(activity);
		} catch(Exception e) {}
	}
}
