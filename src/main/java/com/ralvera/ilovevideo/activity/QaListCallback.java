/*
 * Response handler for one page of replies. It appends the "user_qa" array to the replies adapter,
 * refreshes the adapter only when the page had items, and clears hasMore when a page holds fewer
 * than 15. Every outcome, including a JSON error or failure, clears the loading flag.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class QaListCallback extends ResponseHandler {
	final QaActivity activity;

	@Override
	public final void onFailure(Throwable throwable) {
		activity.views.loading = false;
	}

	@Override
	public final void onSuccess(JSONObject response) {
		try {
			JSONArray replies = response.getJSONArray("user_qa");
			activity.repliesAdapter.addItems(replies);
			if (replies.length() > 0)
				activity.repliesAdapter.notifyDataSetChanged();
			// A short page means there is nothing more to load
			if (replies.length() < 15)
				activity.views.hasMore = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.views.loading = false;
	}

	@Override
	public final void onJsonResponse(JSONObject response) {
		onSuccess(response);
	}

	QaListCallback(QaActivity activity) {
		super();
		this.activity = activity;
	}
}
