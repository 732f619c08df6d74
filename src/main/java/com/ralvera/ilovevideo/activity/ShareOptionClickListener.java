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
 * Only works when the capture feature is enabled; views are released before leaving.
 */
final class ShareOptionClickListener implements android.view.View.OnClickListener {
	final Context context;
	final Game game;
	final Request request;
	final boolean shareDirect;
	final ShareActivityViews owner;

	@Override
	public final void onClick(View view) {
		if (GameCaptureManager.getInstance().isFeatureEnabled()) {
			ShareActivity.releaseResources(owner);
			if (shareDirect) {
				Intent wintent = new Intent(context, ShareActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
				wintent.addFlags(268435456);
				wintent.putExtra("game", game);
				wintent.putExtra("request", request);
				Uri wuri = Uri.parse("at");
				wintent.setData(wuri);
				context.startActivity(wintent);
			} else {
				Intent intent = new Intent(context, WeiboFriend.class);
				((Activity) context).startActivityForResult(intent, 0);
			}

		} else {
			Toast toast = Toast.makeText(context, R.string.sina_tencent, Toast.LENGTH_LONG);
			toast.show();
		}

	}

	ShareOptionClickListener(ShareActivityViews shareactivityviews,
			boolean flag, Context context1, Game game1, Request request1) {
		super();
		owner = shareactivityviews;
		shareDirect = flag;
		context = context1;
		game = game1;
		request = request1;
	}
}
