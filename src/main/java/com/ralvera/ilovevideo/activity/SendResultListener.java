/*
 * Returns the chosen contacts to the calling activity. The followers' mention text goes under
 * "sina" and the idols' text under "tencent"; the result is set to OK, the activity finishes, and
 * both texts are logged.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * 完成选择联系人。
 */
final class SendResultListener implements View.OnClickListener {
	final FriendListPanel picker;

	SendResultListener(final FriendListPanel picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(final View v) {
		// The picker's context is cast to Activity, so the picker must be built with an activity
		// context.
		final Activity activity = (Activity) this.picker.context;
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		bundle.putString("sina",
				this.picker.getFollowersMentionText());
		bundle.putString("tencent",
				this.picker.getIdolsMentionText());
		intent.putExtras(bundle);

		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();

		Log.i("WeiboFriend",
				"------sina:" + this.picker.getFollowersMentionText());
		Log.i("WeiboFriend",
				"------tenc:"
						+ this.picker.getIdolsMentionText());
	}
}
