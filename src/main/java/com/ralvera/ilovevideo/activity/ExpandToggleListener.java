package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Flips the reply list between expanded and collapsed, then redraws the toggle.
 */
final class ExpandToggleListener implements View.OnClickListener {
	final QaActivity activity;
	final QaViewHolder holder;

	@Override
	public final void onClick(View view) {
		holder.expanded = !holder.expanded;
		activity.updateReplyToggle();
	}

	ExpandToggleListener(QaActivity qaactivity, QaViewHolder qaviewholder) {
		super();
		activity = qaactivity;
		holder = qaviewholder;
	}
}
