package com.ralvera.ilovevideo.activity;

/**
 * Loads the other apps list on a worker thread, then posts message 2 so the UI updates on the handler
 * thread.
 */
final class DataLoadRunnable implements Runnable {

	final MainActivity activity;
	
	DataLoadRunnable(MainActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		try {
			MainActivity.loadOtherApps(activity);
			activity.uiHandler.sendEmptyMessage(2);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
