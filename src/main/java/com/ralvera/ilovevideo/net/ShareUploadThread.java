/*
 * Runs one share upload on its own thread, with an ongoing progress notification. run first builds
 * notification 2099 with a progress bar at 0%, the statusText prefix and a tap intent to the home
 * activity, swallowing any setup error. It then creates a ShareProgressHandler on the main looper
 * and starts a SegmentUploader with the file path, listener, handler, string parameters and share
 * type. The upload starts even if the notification could not be built, in which case the handler
 * holds null.
 */
package com.ralvera.ilovevideo.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RemoteViews;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;

import unnamed.AppUtils;

/**
 * Dispose upload in separated thread.
 */
final class ShareUploadThread extends Thread
{
	//===========================================
	// Fields.
	//===========================================
	// 上传文件路径
	final String filePath;	
	// 成功回调
	final ResponseHandler listener;
	// 上传参数
	final RequestParams params;
	
	final Endpoint shareType;
	
	final int durationSeconds;
	
	/**
	 * Prefix that ShareProgressHandler puts before the percentage.
	 */
	final String statusText;
	
	//===========================================
	// Constructor.
	//===========================================
	ShareUploadThread(Endpoint type, String statusText, String filePath, ResponseHandler listener, RequestParams para, int durationSeconds)
	{
		this.shareType = type;
		this.statusText = statusText;
		this.filePath = filePath;
		this.listener = listener;
		this.params = para;
		this.durationSeconds = durationSeconds;
	}
	
	@Override
	public final void run()
	{
		NotificationManager notificationManager = null;
		Notification notification = null;
		try
		{
			// If any step here throws, notification or manager may stay null; the upload below
			// still runs.
			Context context = Application.getContext();
			String tickerText;
			if(Endpoint.SHAREVIDEO == this.shareType) tickerText = context.getString(R.string.screenrecord_sharing);
			else tickerText = context.getString(R.string.screenshot_sharing);
			long when = System.currentTimeMillis();
			notification = new Notification(R.drawable.icon, tickerText, when);
			notification.icon = R.drawable.icon;

			String packageName = context.getPackageName();

			notification.contentView = new RemoteViews(packageName, R.layout.update_notification);
			notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
			notification.contentView.setTextViewText(R.id.textView1, this.statusText + "0%");

			Class home = AppUtils.getHomeActivity();
			Intent intent = new Intent(context, home);
			// FLAG_UPDATE_CURRENT reuses a matching pending intent for request code 2099 and
			// updates its extras instead of creating a new one.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 2099, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			// Ongoing keeps the notification from being dismissed by the user; only-alert-once
			// keeps each progress update from alerting again.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notification.flags = notification.flags | Notification.FLAG_ONLY_ALERT_ONCE;
			notification.when = Long.MIN_VALUE;
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(2099, notification);
		} catch (Exception e)
		{
		}
		
		// The main looper makes progress updates run on the UI thread, whatever thread the
		// uploader sends its messages from.
		Looper looper = Looper.getMainLooper();
		ShareProgressHandler handler = new ShareProgressHandler(this, looper, notificationManager, notification);

		// Only the string fields of params reach the uploader; the file itself is passed by path.
		new SegmentUploader(this.filePath, this.listener, handler, this.params.stringParams, shareType).startUpload();
	}
}
