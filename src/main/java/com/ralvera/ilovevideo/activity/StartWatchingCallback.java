package com.ralvera.ilovevideo.activity;

import android.os.RemoteException;

import com.ralvera.ilovevideo.ServiceCallback;

import unnamed.ProcessWatcher;

/**
 * Service callback that watches the process of the handler's package once the service is ready.
 */
final class StartWatchingCallback extends ServiceCallback {

	final MessageHandler handler;
	
	StartWatchingCallback(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onServiceReady(ProcessWatcher watcher) {
		try {
			// A RemoteException is only logged. Nothing is retried or reported to the caller.
			watcher.watchProcess(handler.packageName, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
