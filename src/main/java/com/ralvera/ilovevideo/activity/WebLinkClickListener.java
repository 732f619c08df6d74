/*
 * Opens the web screen for the stored path when clicked, and a null or empty path does nothing.
 * The intent carries the path under "path" and is started in a new task.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Intent;
import android.view.View;

/**
 * 网页链接点击。
 */
final class WebLinkClickListener implements View.OnClickListener {
	WebLinkClickListener(final GameDetail detail, final String path) {
		this.detail = detail;
		this.path = path;
	}

	final GameDetail detail;
	final String path;

	@Override
	public final void onClick(final View v) {
		if (this.path != null && this.path.length() > 0) {
			final Intent intent = new Intent(this.detail,
					WebActivity.class);
			intent.putExtra("path", this.path);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.detail.startActivity(intent);
		}
	}
}
