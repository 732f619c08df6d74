package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.model.Game;

/**
 * Deferred launch of a game; the position is kept with it, launchGame takes the game alone.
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
		activity.launchGame(game);
	}

}
