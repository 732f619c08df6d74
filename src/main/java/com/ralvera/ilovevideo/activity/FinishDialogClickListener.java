/*
 * Dialog button listener that closes the main activity by calling finish on it, whichever button
 * index is passed.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	FinishDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
