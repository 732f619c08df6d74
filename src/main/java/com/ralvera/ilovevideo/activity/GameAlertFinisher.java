/*
 * Runnable that calls finish on the given alert when it runs.
 */
package com.ralvera.ilovevideo.activity;

/**
 * 提示消失。
 */
final class GameAlertFinisher implements Runnable {
	GameAlertFinisher(final GameAlert alert) {
		this.alert = alert;
	}

	final GameAlert alert;

	@Override
	public final void run() {
		this.alert.finish();
	}
}
