/*
 * Calls dismiss on its ClickableToast each time it runs.
 */
package com.ralvera.ilovevideo.view;

final class ToastDismissTask implements Runnable {
	final ClickableToast toast;

	@Override
	public final void run() {
		toast.dismiss();
	}

	ToastDismissTask(ClickableToast clickabletoast) {
		toast = clickabletoast;
	}
}
