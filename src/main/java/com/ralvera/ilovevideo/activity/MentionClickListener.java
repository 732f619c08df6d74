/*
 * Acts only when GameCaptureManager reports the feature enabled, and otherwise shows the
 * sina_tencent toast. With shareDirect set, it starts ShareActivity again with the game, the
 * request and "at" as its data URI. Without it, the WeiboFriend picker is opened for a result with
 * request code 0. In both cases the owner's views are released first.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.net.Request;

import unnamed.GameCaptureManager;

/**
 * Opens the @friend picker. Only works when the capture feature is enabled; views are released
 * before leaving.
 */
final class MentionClickListener implements android.view.View.OnClickListener {
	final Context context;
	final Game game;
	final Request request;
	final boolean shareDirect;
	final ShareActivityViews owner;

	@Override
	public final void onClick(View view) {
		if (GameCaptureManager.getInstance().isFeatureEnabled()) {
			ShareActivity.releaseResources(owner);
			// The picker branch casts context to Activity, so that path needs an Activity context
			// or it throws ClassCastException.
			if (shareDirect) {
				Intent shareIntent = new Intent(context, ShareActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
				// Activity.
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.putExtra("game", game);
				shareIntent.putExtra("request", request);
				shareIntent.setData(Uri.parse("at"));
				context.startActivity(shareIntent);
			} else {
				Intent intent = new Intent(context, WeiboFriend.class);
				((Activity) context).startActivityForResult(intent, 0);
			}

		} else {
			Toast toast = Toast.makeText(context, R.string.sina_tencent, Toast.LENGTH_LONG);
			toast.show();
		}

	}

	MentionClickListener(ShareActivityViews owner,
			boolean shareDirect, Context context, Game game, Request request) {
		super();
		this.owner = owner;
		this.shareDirect = shareDirect;
		this.context = context;
		this.game = game;
		this.request = request;
	}
}
