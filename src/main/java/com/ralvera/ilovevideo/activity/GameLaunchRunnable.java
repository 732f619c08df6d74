package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.model.Game;

/**
 * Deferred launch of a game at the given position, with false as the second launchGame argument.
 */
final class GameLaunchRunnable implements Runnable {

	final MainActivity activity;
	final Game game;
	final int position;
	
	GameLaunchRunnable(MainActivity activity,
			Game game, int position) {
		this.activity = activity;
		this.game = game;
		this.position = position;
	}

	public final void run() {
		activity.launchGame(game, false, position);
	}

}
