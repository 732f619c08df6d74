/*
 * Reacts to broadcasts that keep the main screen's game lists current. The package extra picks the
 * list type: a package already in GameDatabase maps to 1, an unknown one to 2, and no package to
 * 0. The action extra then adds the game or redraws the page that already lists it, launches the
 * game, or marks tabs 1 and 2 as changed for a refresh or reload.
 */
package com.ralvera.ilovevideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvera.ilovevideo.model.Game;

import java.util.HashMap;
import java.util.List;

import unnamed.GameDatabase;
import unnamed.GameGridAdapter;

final class GameBroadcastReceiver extends BroadcastReceiver {

	final MainActivity activity;
	
	GameBroadcastReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getStringExtra(MainActivity.KEY_ACTION);
			String packageName = intent.getStringExtra(MainActivity.KEY_PACKAGE);
			Game game = null;
			int type;
			if(packageName != null) {
				game = new Game(packageName);
				if(GameDatabase.existsByName(packageName)) {
					type = 1;
				} else {
					type = 2;
				}
			} else {
				type = 0;
			}
			if(MainActivity.ACTION_ADD.equals(action)) {
				List games = MainActivity.getGames(activity, type);
				HashMap adapters = activity.getPages(type);
				// A game that is already listed is not added again; its new flag is cleared and
				// only its page is redrawn.
				int existPosition = MainActivity.findGameIndex(packageName, games);
				if(existPosition != -1) {
					Game existGame = (Game) games.get(existPosition);
					if(existGame.newFlag) {
						existGame.newFlag = false;
					}
					if(adapters != null) {
						// Each adapter holds one page; with 12 games a page, position 13 lives in
						// adapter 1.
						GameGridAdapter adapter = (GameGridAdapter) adapters.get(existPosition / MainActivity.getPageSize(activity, type));
						adapter.notifyDataSetChanged();
					}
				} else {
					activity.addGame(game, type,
							MainActivity.getPageSize(activity, type));
				}
			} else if(MainActivity.ACTION_LAUNCH.equals(action)) {
				activity.launchGame(game);
			} else if(MainActivity.ACTION_REFRESH.equals(action)
					|| MainActivity.ACTION_RELOAD.equals(action)) {
				activity.onTabDataChanged(1);
				activity.onTabDataChanged(2);
			}
		} catch(Exception e) {
			// Any exception is printed, and the broadcast is dropped with no further change.
			e.printStackTrace();
		}
	}

}
