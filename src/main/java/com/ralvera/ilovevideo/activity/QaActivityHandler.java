/*
 * Handler for the question screen. Message 1 fetches the question whose id is msg.arg1 from the QA
 * endpoint, and QaLoadCallback opens a new QaActivity with it. Message 2 reloads replies from page
 * 1. Messages 3 and 4 append a text or image part posted by QaContentParser.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.os.Message;

import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.net.ResponseHandler;

final class QaActivityHandler extends Handler {
	final QaActivity activity;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			RequestParams params = new RequestParams();
			params.putParam("package_name", activity.game.getPackageName());
			params.putParam("type", "getbyid");
			// The id goes out as a decimal string built from msg.arg1.
			params.putParam("id", "" + msg.arg1);
			ResponseHandler callback = new QaLoadCallback(this,
					activity);
			ApiClient.send(activity, Endpoint.QA, params,
					callback);
			break;
		case 2:
			// Paging is reset to 1 before loading, so the reply list starts over.
			activity.views.pageIndex = 1;
			activity.loadReplies(activity.game.getPackageName(),
					activity.questionId, activity.views.pageIndex);
			break;
		case 3:
			QaActivity.addTextContent(activity, activity, (String) msg.obj);
			break;
		case 4:
			QaActivity.addImageContent(activity, activity, (String) msg.obj);
			break;
		}
		super.handleMessage(msg);
	}

	QaActivityHandler(QaActivity activity) {
		this.activity = activity;
	}
}
