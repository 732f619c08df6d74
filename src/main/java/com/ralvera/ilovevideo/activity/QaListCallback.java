package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends a page of replies and clears the loading flag, whether the request succeeds or fails.
 */
final class QaListCallback extends ResponseHandler {
	final QaActivity activity;

	@Override
	public final void onFailure(Throwable throwable) {
		activity.views.loading = false;
	}

	@Override
	public final void onSuccess(JSONObject jsonobject) {
		try {
			JSONArray jsonarray = jsonobject.getJSONArray("user_qa");
			activity.repliesAdapter.addItems(jsonarray);
			if (jsonarray.length() > 0)
				activity.repliesAdapter.notifyDataSetChanged();
			// A short page means there is nothing more to load
			if (jsonarray.length() < 15)
				activity.views.hasMore = false;
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
		activity.views.loading = false;
	}

	@Override
	public final void onJsonResponse(JSONObject jsonobject) {
		onSuccess(jsonobject);
	}

	QaListCallback(QaActivity qaactivity) {
		super();
		activity = qaactivity;
	}
}
