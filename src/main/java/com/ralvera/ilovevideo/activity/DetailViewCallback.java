/*
 * Game callback that only stores the detail screen and declares no methods of its own.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.view.GameCallback;

final class DetailViewCallback implements GameCallback {
	DetailViewCallback(final GameDetail detail) {
		this.detail = detail;
	}

	final GameDetail detail;
}
