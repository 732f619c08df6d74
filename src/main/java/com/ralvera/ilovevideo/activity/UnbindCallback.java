package com.ralvera.ilovevideo.activity;

import android.os.RemoteException;

import com.ralvera.ilovevideo.ServiceCallback;

import unnamed.ProcessWatcher;

/**
 * Stops the watcher once the service connects.
 */
final class UnbindCallback extends ServiceCallback {
	final LogoutClickListener parent;

	@Override
	public final void onServiceReady(ProcessWatcher processwatcher) {
		try {
			processwatcher.stopWatching();
		} catch (RemoteException remoteexception) {
			remoteexception.printStackTrace();
		}
	}

	UnbindCallback(LogoutClickListener logoutclicklistener) {
		super();
		parent = logoutclicklistener;
	}
}
