/*
 * Click handler that closes the question screen by finishing its QaActivity.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class QaCloseClickListener implements View.OnClickListener {
	final QaActivity activity;

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	QaCloseClickListener(QaActivity activity) {
		super();
		this.activity = activity;
	}
}
