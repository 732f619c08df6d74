/*
 * Turns the server's reply into the recommend page's game. loadFailed becomes false only when a
 * "game" object parses into a Game.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.net.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐游戏信息返回：用服务器的游戏信息（含下载地址）替换页面的游戏。
 */
final class GameRecommandCallback extends ResponseHandler {
	GameRecommandCallback(final GameRecommand recommend) {
		this.recommend = recommend;
	}

	final GameRecommand recommend;

	@Override
	public final void onJsonResponse(final JSONObject json) {
		// JSON responses take the same path as successes.
		this.onSuccess(json);
	}

	@Override
	public final void onFailure(final Throwable t) {
		// The download button then reports that the game information could not be had.
		this.recommend.loadFailed = true;
	}

	@Override
	public final void onSuccess(final JSONObject json) {
		try {
			this.recommend.game = new Game(json.getJSONObject("game"));
			this.recommend.loadFailed = false;
		} catch (final JSONException e) {
			// A missing or malformed "game" object leaves the previous game in place but marks the
			// load as failed.
			this.recommend.loadFailed = true;
			e.printStackTrace();
		}
	}
}
