/*
 * Writes the installed games from a list into GameDatabase, then empties the list. A type 3 game
 * replaces any row with its package name and gets updateValue. Any other type replaces its
 * existing record, reusing the stored Game when the lookup returns one. Message 13 is posted only
 * if at least one game was written.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.model.Game;

import java.util.List;

import unnamed.GameDatabase;

final class GameListSyncRunnable implements Runnable {

	final MainActivity activity;
	final List games;
	
	GameListSyncRunnable(MainActivity activity, List games) {
		this.activity = activity;
		this.games = games;
	}

	public final void run() {
		boolean changed = false;
		for(int i = 0; i < games.size(); i++) {
			Game game = (Game) games.get(i);
			if(game.isInstalled()) {
				if(game.getType() == 3) {
					boolean hasApp = GameDatabase.hasGameName(
							game.getPackageName());
					if(hasApp) {
						GameDatabase.deleteGame(game.getPackageName());
					}
					GameDatabase.insertGame(game);
					GameDatabase.updateValue(game.getPackageName());
					changed = true;
				} else {
					boolean hasGame = GameDatabase.existsByName(
							game.getPackageName());
					if(hasGame) {
						Game existGame = GameDatabase.getGameByName(
								game.getPackageName());
						GameDatabase.deleteByName(game.getPackageName());
						if(existGame != null) {
							game = existGame;
						}
					}
					GameDatabase.insertGameRecord(
							game, 1,
							1, 0, 1);
					changed = true;
				}
			}
		}
		games.clear();
		if(changed) {
			activity.uiHandler.sendEmptyMessage(13);
		}
	}

}
