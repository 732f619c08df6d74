/*
 * Service callback that asks the ProcessWatcher to watch the stored game's package with argument 0
 * once the service hands it over; a RemoteException from that call is only printed.
 */
package com.ralvera.ilovevideo.activity;

import android.os.RemoteException;

import com.ralvera.ilovevideo.ServiceCallback;
import com.ralvera.ilovevideo.model.Game;

import unnamed.ProcessWatcher;

final class GameCallback extends ServiceCallback {

	final MainActivity activity;
	final Game game;
	
	GameCallback(MainActivity activity, Game game) {
		this.activity = activity;
		this.game = game;
	}

	@Override
	public final void onServiceReady(ProcessWatcher watcher) {
		try {
			watcher.watchProcess(game.getPackageName(), 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
