/*
 * Response handler for loading one question. On success it replaces the activity's question and
 * game from the "user_qa" and "game" objects and calls populateViews. A JSON error or a failure
 * only clears the loading flag, which every outcome clears.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;
import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class QaDetailCallback extends ResponseHandler {
	final QaActivity activity;

	@Override
	public final void onFailure(Throwable throwable) {
		activity.views.loading = false;
	}

	@Override
	public final void onSuccess(JSONObject response) {
		try {
			activity.question = new QuestionAnswering(response.getJSONObject("user_qa"));
			activity.game = new Game(response.getJSONObject("game"));
			activity.populateViews();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.views.loading = false;
	}

	@Override
	public final void onJsonResponse(JSONObject response) {
		onSuccess(response);
	}

	QaDetailCallback(QaActivity activity) {
		super();
		this.activity = activity;
	}
}
