/*
 * A Runnable that shows the upload-failure toast for a long duration, using the application
 * context so no activity is needed.
 */
package com.ralvera.ilovevideo.net;

import android.widget.Toast;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;

final class UploadFailToast implements Runnable {
	final UploadTask owner;

	UploadFailToast(UploadTask task) {
		this.owner = task;
	}

	@Override
	public final void run() {
		Toast.makeText(Application.getContext(), R.string.screenrecord_upload_fail, Toast.LENGTH_LONG).show();
	}
}
