/*
 * Turns upload progress messages into updates of notification 2099, on the looper it is given.
 * Message 1000 carries completed and total byte counts in its data bundle and redraws the progress
 * bar and status text; message 2000 removes the notification. Every error is caught, so a failed
 * notification update cannot stop the upload that sends these messages.
 */
package com.ralvera.ilovevideo.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvera.ilovevideo.R;

final class ShareProgressHandler extends Handler
{
	//===========================================
	// Fields.
	//===========================================
	final NotificationManager notificationManager;
	
	final Notification notification;
	
	final ShareUploadThread owner;
	
	//===========================================
	// Constructor.
	//===========================================
	ShareProgressHandler(ShareUploadThread owner, Looper looper, NotificationManager notificationManager, Notification notification) {
		super(looper);
		this.owner = owner;
		this.notificationManager = notificationManager;
		this.notification = notification;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			Bundle bundle;
			long completed;
			long total;
			int progress;
			switch(msg.what) {
			case 2000:
				// Only this branch checks for a null manager; the 1000 branch relies on its inner
				// try when setup failed.
				if (notificationManager != null) this.notificationManager.cancel(2099);
				break;
			case 1000:
				// 进度。
				bundle = msg.getData();
				completed = bundle.getLong("completed");
				total = bundle.getLong("total");
				
				progress = 0;
				if (total > 0) {
					// Long division truncates before rounding: 1,999 of 4,000 gives 199,900 /
					// 4,000 = 49, so 49%. A total of 0 leaves 0.
					progress = Math.round((completed * 100) / total);
				}

				try {
					this.notification.contentView.setProgressBar(R.id.progressBar1, 100, progress, false);
					// statusText comes from the owning thread, so the text reads, for example, the
					// uploading title followed by "49%".
					this.notification.contentView.setTextViewText(R.id.textView1, this.owner.statusText + progress + "%");
					this.notificationManager.notify(2099, this.notification);
					
					// At 100% the notification is removed right after its final update.
					if (progress >= 100) this.notificationManager.cancel(2099);
				} catch (Exception e) {}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
