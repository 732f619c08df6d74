/*
 * Runnable tied to one ClickableToast; when run, it reads that toast's content view and layout
 * type.
 */
package com.ralvera.ilovevideo.view;

import unnamed.ToastContent;

final class ToastUpdateTask implements Runnable {

	final ClickableToast		toast;

	@Override
	public final void run() {
		ToastContent contentView = this.toast.contentView;
		int layoutType = this.toast.layoutType;
	}

	ToastUpdateTask(final ClickableToast clickabletoast) {
		toast = clickabletoast;
	}
}
