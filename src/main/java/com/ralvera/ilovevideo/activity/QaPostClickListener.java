/*
 * Post button of the Q&A screen. Each click opens a new ReplyDialog for this package, passing 0L
 * as the second argument and handing over the activity's handler.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

import unnamed.ReplyDialog;

final class QaPostClickListener implements View.OnClickListener {
	final QaActivity activity;
	final Context context;
	final String packageName;

	@Override
	public final void onClick(View view) {
		(new ReplyDialog(context, 0L, packageName, activity.handler)).show();
	}

	QaPostClickListener(QaActivity activity, Context context, String packageName) {
		super();
		this.activity = activity;
		this.context = context;
		this.packageName = packageName;
	}
}
