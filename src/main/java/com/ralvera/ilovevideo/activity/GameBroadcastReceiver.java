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

	/**
	 * A missing package gives type 0 and a null game; known packages give type 1 and unknown ones
	 * type 2.
	 */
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
				List games = activity.getGameList(type);
				HashMap adapters = activity.getAdapterMap(type);
				// A package already in the list only loses its new flag and has its row redrawn
				// instead of being added twice.
				int existPosition = MainActivity.indexOfGame(packageName, games);
				if(existPosition != -1) {
					Game existGame = (Game) games.get(existPosition);
					if(existGame.newFlag) {
						existGame.newFlag = false;
					}
					if(adapters != null) {
						// Each adapter holds one row; with 4 columns, position 9 lives in adapter
						// 2.
						GameGridAdapter adapter = (GameGridAdapter) adapters.get(existPosition / activity.columnCount);
						adapter.notifyDataSetChanged();
					}
				} else {
					activity.addGame(game, type,
							activity.getPageTotal(type));
				}
			} else if(MainActivity.ACTION_LAUNCH.equals(action)) {
				boolean isGame = intent.getBooleanExtra("isGame", false);
				activity.launchGame(game, true,
						isGame ? 1 : 2);
			} else if(MainActivity.ACTION_REFRESH.equals(action)
					|| MainActivity.ACTION_RELOAD.equals(action)) {
				activity.refreshList(1);
				activity.refreshList(2);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
