/*
 * Once MainService is bound, tells its watcher to stop watching the current game, which removes
 * the game bar if it is shown. A RemoteException is only printed.
 */
package com.ralvera.ilovevideo.activity;

import android.os.RemoteException;

import com.ralvera.ilovevideo.ServiceCallback;

import unnamed.ProcessWatcher;

final class StopWatchingCallback extends ServiceCallback {
	final ShareCancelClickListener parent;

	@Override
	public final void onServiceReady(ProcessWatcher watcher) {
		try {
			watcher.stopWatching();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	StopWatchingCallback(ShareCancelClickListener parent) {
		super();
		this.parent = parent;
	}
}
