package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏页面加载完毕。
 * 
 */
final class GameDetailLoadCallback extends ResponseHandler {
	GameDetailLoadCallback(final GameDetail detail, final View view,
			final int source) {
		this.detail = detail;
		this.view = view;
		this.source = source;
	}

	final GameDetail detail;
	final View view;
	final int source;

	@Override
	public final void onJsonResponse(final JSONObject json) {
		this.onSuccess(json);
	}

	@Override
	public final void onFailure(final Throwable t) {
		super.onFailure(t);
		// After a failed load the banner is marked not loaded.
		GameDetail.onBannerLoaded(this.detail, false);
	}

	@Override
	public final void onSuccess(final JSONObject json) {
		try {
			final JSONObject jaGame = json.getJSONObject("game");
			// The new game replaces the screen's game before binding, so the adapter and views
			// share one object.
			this.detail.game = new Game(jaGame);
			this.detail.adapter.setGame(this.detail.game);

			this.detail.bindGame(this.detail.views,
					this.detail,
					this.detail.game,
					GameDetail.isQaSource(this.source));

			// Without a promo the banner is marked not loaded and the content is laid out now;
			// with a promo only the post bar is hidden.
			if (!this.detail.showPromo) {
				GameDetail.onBannerLoaded(this.detail, false);
				this.detail.layoutContent();
			} else {
				this.detail.views.postLayout.setVisibility(View.GONE);
			}
			// The review action is tried on both paths.
			GameDetail.triggerReviewAction(this.detail);
		} catch (final JSONException e) {
			e.printStackTrace();
			// An answer without a usable game is a failed load.
			GameDetail.onBannerLoaded(this.detail, false);
		}
	}
}
