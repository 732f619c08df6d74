package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

import unnamed.ReplyDialog;

/**
 * Opens a reply dialog with id 0, not tied to the current question.
 */
final class QaDialogClickListener implements View.OnClickListener {
	final QaActivity activity;
	final Context context;
	final String message;

	@Override
	public final void onClick(View view) {
		(new ReplyDialog(context, 0L, message, activity.handler)).show();
	}

	QaDialogClickListener(QaActivity qaactivity, Context context1, String s) {
		super();
		activity = qaactivity;
		context = context1;
		message = s;
	}
}
