/*
 * On click, opens a ReplyDialog for the current question's id and the package name given at
 * construction, and passes it the activity's handler.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

import unnamed.ReplyDialog;

final class QaReplyClickListener implements View.OnClickListener {
	final QaActivity activity;
	final Context context;
	final String packageName;

	@Override
	public final void onClick(View view) {
		(new ReplyDialog(context, activity.question.id, packageName,
				activity.handler)).show();
	}

	QaReplyClickListener(QaActivity activity, Context context,
			String packageName) {
		super();
		this.activity = activity;
		this.context = context;
		this.packageName = packageName;
	}
}
