package com.ralvera.ilovevideo.activity;

/**
 * Posted once from onCreate: starts the background sync of the saved game list.
 */
final class StartupSyncRunnable implements Runnable {

	/**
	 * The runnable keeps the activity referenced until it runs.
	 */
	final MainActivity activity;

	StartupSyncRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		MainActivity.syncGameList(activity);
	}
}
