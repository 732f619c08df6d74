/*
 * Selects tab 1 on the given holder when clicked; the stored detail is not used by the click.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class FirstTabClickListener implements View.OnClickListener {
	FirstTabClickListener(final GameDetail detail,
			final GameItemHolder holder) {
		this.detail = detail;
		this.holder = holder;
	}

	final GameDetail detail;
	final GameItemHolder holder;

	@Override
	public final void onClick(final View v) {
		GameDetail.setTabSelected(this.holder, 1);
	}
}
