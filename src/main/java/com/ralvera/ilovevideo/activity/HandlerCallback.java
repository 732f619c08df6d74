package com.ralvera.ilovevideo.activity;

import android.os.RemoteException;

import com.ralvera.ilovevideo.ServiceCallback;

import unnamed.ProcessWatcher;

/**
 * Service callback that watches the process of the handler's game id once the service is ready.
 */
final class HandlerCallback extends ServiceCallback {

	final MessageHandler handler;
	
	HandlerCallback(MessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onServiceReady(ProcessWatcher watcher) {
		try {
			watcher.watchProcess(handler.gameId, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
