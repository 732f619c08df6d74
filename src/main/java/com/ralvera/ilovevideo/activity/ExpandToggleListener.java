package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Flips the question between its preview and its full content, then redraws the toggle.
 */
final class ExpandToggleListener implements View.OnClickListener {
	final QaActivity activity;
	final QaViewHolder holder;

	@Override
	public final void onClick(View view) {
		holder.previewShown = !holder.previewShown;
		activity.updatePreviewState();
	}

	ExpandToggleListener(QaActivity activity, QaViewHolder holder) {
		super();
		this.activity = activity;
		this.holder = holder;
	}
}
