package com.ralvera.ilovevideo.activity;

import unnamed.GameDatabase;

final class DelayedLoadRunnable implements Runnable {

	final MainActivity activity;
	
	DelayedLoadRunnable(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs off the UI thread; message 1 tells the handler the merged data is ready.
	 */
	public final void run() {
		try {
			// With an empty table, wait briefly and give up if a stop is requested
			if(GameDatabase.isEmpty()) {
				long currentTime = System.currentTimeMillis();
				while(true) {
					// The loop covers at most one 200 ms sleep, checking otherLoading before it
					// sleeps.
					if((System.currentTimeMillis() - currentTime) < 200) {
						if(activity.otherLoading) {
							return;
						}
						Thread.sleep(200);
					} else {
						break;
					}
				}
			}
			MainActivity.loadMyGames(activity);
			activity.uiHandler.sendEmptyMessage(1);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
