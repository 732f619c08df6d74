package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Selects tab 2 on the bound holder on every click, even when it is already selected.
 */
final class SecondTabClickListener implements View.OnClickListener {
	SecondTabClickListener(final GameDetail detail,
			final GameItemHolder holder) {
		this.detail = detail;
		this.holder = holder;
	}

	final GameDetail detail;
	final GameItemHolder holder;

	@Override
	public final void onClick(final View v) {
		// Tab 2 is the second of the two detail tabs.
		GameDetail.setTabSelected(this.holder, 2);
	}
}
