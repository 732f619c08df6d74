/*
 * Response handler for message 1 of QaActivityHandler. When the response code is 0, it parses the
 * game and the question and starts a new QaActivity with both in the "infos" extra. Any other
 * code, a JSON error or a failure starts nothing.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;
import com.ralvera.ilovevideo.net.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class QaLoadCallback extends ResponseHandler {
	final Context context;
	final QaActivityHandler handler;

	@Override
	public final void onFailure(Throwable throwable) {
	}

	@Override
	public final void onSuccess(JSONObject response) {
		try {
			if (response.getInt("code") == 0) {
				Game game = new Game(response.getJSONObject("game"));
				QuestionAnswering question = new QuestionAnswering(
						response.getJSONObject("user_qa"));
				// QaActivity reads the game and the question from "infos", in that order.
				ArrayList<Parcelable> infos = new ArrayList<Parcelable>();
				infos.add(game);
				infos.add(question);
				Intent intent = new Intent(context, QaActivity.class);
				intent.putParcelableArrayListExtra("infos", infos);
				// No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity;
				// QaActivityHandler passes its QaActivity.
				context.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onJsonResponse(JSONObject response) {
		onSuccess(response);
	}

	QaLoadCallback(QaActivityHandler handler, Context context) {
		super();
		this.handler = handler;
		this.context = context;
	}
}
