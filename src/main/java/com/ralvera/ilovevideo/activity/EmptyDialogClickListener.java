/*
 * Dialog button listener with an empty onClick, so pressing its button runs no code of its own.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	EmptyDialogClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
