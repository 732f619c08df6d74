/*
 * Appends a page of comments from the "user_qa" array to the detail adapter, and ends the page
 * load on both success and failure.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论信息返回。
 */
final class CommentCallback extends ResponseHandler {
	CommentCallback(final GameDetail detail) {
		this.detail = detail;
	}

	final GameDetail detail;

	@Override
	public final void onJsonResponse(final JSONObject json) {
		this.onSuccess(json);
	}

	@Override
	public final void onFailure(final Throwable t) {
		GameDetail.clearPageLoading(this.detail);
	}

	@Override
	public final void onSuccess(final JSONObject json) {
		try {
			this.detail.adapter.setGame(this.detail.game);
			final JSONArray messages = json.getJSONArray("user_qa");
			this.detail.adapter.appendComments(messages);

			// The adapter is refreshed only when the page added at least one comment.
			if (messages.length() > 0) {
				this.detail.adapter.notifyDataSetChanged();
			}

			// Fewer than 15 entries marks the last page, so no more pages are expected; for
			// example, 9 comments clear the has-more flag, while 15 keep it.
			if (messages.length() < 15) {
				GameDetail.clearHasMore(this.detail);
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		GameDetail.clearPageLoading(this.detail);
	}
}
