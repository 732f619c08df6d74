package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

import unnamed.ReplyDialog;

/**
 * Opens a reply dialog tied to the current question id.
 */
final class QaDialogWithIdClickListener implements View.OnClickListener {
	final QaActivity activity;
	final Context context;
	final String message;

	@Override
	public final void onClick(View view) {
		(new ReplyDialog(context, activity.question.id, message,
				activity.handler)).show();
	}

	QaDialogWithIdClickListener(QaActivity qaactivity, Context context1,
			String s) {
		super();
		activity = qaactivity;
		context = context1;
		message = s;
	}
}
