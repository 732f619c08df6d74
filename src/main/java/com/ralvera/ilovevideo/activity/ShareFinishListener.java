/*
 * ActionCallback whose perform closes the share screen by finishing its ShareActivity.
 */
package com.ralvera.ilovevideo.activity;

import unnamed.ActionCallback;

final class ShareFinishListener extends ActionCallback {
	final ShareActivity activity;

	@Override
	public final void perform() {
		activity.finish();
	}

	ShareFinishListener(ShareActivity activity) {
		super();
		this.activity = activity;
	}
}
