package com.ralvera.ilovevideo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.ProcessWatcher;
import unnamed.ProcessWatcherStub;

/**
 * One call to the app's service: once MainService is bound, its process watcher is handed to
 * onServiceReady and the binding is released again.
 */
public abstract class ServiceCallback implements ServiceConnection {

	/**
	 * Called on the main thread, as onServiceConnected is.
	 */
	public abstract void onServiceReady(ProcessWatcher watcher);

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		try {
			onServiceReady(ProcessWatcherStub.asInterface(binder));
		} finally {
			// Unbinds even if onServiceReady throws. The service stays up because connectService
			// also started it.
			Application.getContext().unbindService(this);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
