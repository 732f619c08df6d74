package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;
import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a question and its game, then fills the views; the loading flag clears either way.
 */
final class QaDetailCallback extends ResponseHandler {
	final QaActivity activity;

	@Override
	public final void onFailure(Throwable throwable) {
		activity.views.loading = false;
	}

	@Override
	public final void onSuccess(JSONObject jsonobject) {
		try {
			JSONObject jsonobject1 = jsonobject.getJSONObject("user_qa");
			activity.question = new QuestionAnswering(jsonobject1);
			JSONObject jsonobject2 = jsonobject.getJSONObject("game");
			activity.game = new Game(jsonobject2);
			activity.populateViews();
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		activity.views.loading = false;
	}

	@Override
	public final void onJsonResponse(JSONObject jsonobject) {
		onSuccess(jsonobject);
	}

	QaDetailCallback(QaActivity qaactivity) {
		super();
		activity = qaactivity;
	}
}
