/*
 * Toggles Weibo sharing from the share screen. When logged in, it turns sharing off; when a valid
 * session exists, it turns sharing on. With neither, it releases the owner's views, notifies the
 * listener and starts ShareHelper's share activity with type 1.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

import com.ralvera.ilovevideo.model.CurrentUser;

import unnamed.ShareHelper;
import unnamed.ToggleListener;
import unnamed.WeiboManager;

final class SinaShareClickListener implements android.view.View.OnClickListener {
	final Context context;
	final boolean shareDirect;
	final ToggleListener listener;
	final ShareActivityViews owner;

	@Override
	public final void onClick(View view) {
		if (WeiboManager.getInstance().isLoggedIn()) {
			WeiboManager.getInstance().setLoggedIn(false);
			// The listener and the saved "sina_share" value both take the state read back from
			// WeiboManager after setting it, so all three agree.
			listener.onToggle(WeiboManager.getInstance().isLoggedIn());
			CurrentUser.saveBoolean("sina_share", WeiboManager.getInstance().isLoggedIn());
		} else if (WeiboManager.getInstance().hasValidSession()) {
			WeiboManager.getInstance().setLoggedIn(true);
			listener.onToggle(WeiboManager.getInstance().isLoggedIn());
			CurrentUser.saveBoolean("sina_share", WeiboManager.getInstance().isLoggedIn());
		} else {
			ShareActivity.releaseResources(owner);
			listener.onEvent();
			ShareHelper.startShareActivity(context, 1, shareDirect);
		}
	}

	SinaShareClickListener(ToggleListener listener,
			ShareActivityViews owner, Context context, boolean shareDirect) {
		super();
		this.listener = listener;
		this.owner = owner;
		this.context = context;
		this.shareDirect = shareDirect;
	}
}
