/*
 * ActionCallback whose perform closes the question screen by finishing its QaActivity.
 */
package com.ralvera.ilovevideo.activity;

import unnamed.ActionCallback;

final class QaFinishListener extends ActionCallback {
	final QaActivity activity;

	@Override
	public final void perform() {
		activity.finish();
	}

	QaFinishListener(QaActivity activity) {
		super();
		this.activity = activity;
	}
}
