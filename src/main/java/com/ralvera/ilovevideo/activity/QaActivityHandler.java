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
		QaActivity activity1 = activity;
		switch (msg.what) {
		// Requests one question by the id in arg1; a success opens it in a new QaActivity.
		case 1:
			RequestParams requestparams = new RequestParams();
			requestparams.putParam("package_name", activity.game.getPackageName());
			requestparams.putParam("type", "getbyid");
			requestparams.putParam("id", (new StringBuilder()).append(msg.arg1).toString());
			ResponseHandler responsehandler = new QaLoadCallback(this,
					activity1);
			ApiClient.send(activity1, Endpoint.QA, requestparams,
					responsehandler);
			break;
		// Reloads replies from the first page.
		case 2:
			activity.views.pageIndex = 1;
			activity.loadReplies(activity.game.getPackageName(),
					activity.questionId, activity.views.pageIndex);
			break;
		// Cases 3 and 4 receive text parts and image sources from QaContentParser in content
		// order.
		case 3:
			QaActivity.addTextContent(activity, activity1, (String) msg.obj);
			break;
		case 4:
			QaActivity.addImageContent(activity, activity1, (String) msg.obj);
			break;
		}
		super.handleMessage(msg);
	}

	QaActivityHandler(QaActivity qaactivity) {
		activity = qaactivity;
	}
}
