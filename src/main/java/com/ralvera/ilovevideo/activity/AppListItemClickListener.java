/*
 * Adds the tapped app to my games unless a record with its package name already exists. It then
 * broadcasts ACTION_ADD with that package to the game management page and closes the app list.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvera.ilovevideo.model.Game;

import unnamed.GameDatabase;

/**
 * 选择应用：把应用加入我的游戏，通知游戏管理页面，并关闭应用列表。
 */
final class AppListItemClickListener implements AdapterView.OnItemClickListener {
	AppListItemClickListener(final AppListActivity activity) {
		this.activity = activity;
	}

	final AppListActivity activity;

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final Game game = (Game) parent.getItemAtPosition(position);
		// An empty position does nothing: there is no insert and no broadcast, and the list stays
		// open.
		if (game == null) {
			return;
		}
		// An app that is already one of my games is only announced again.
		if (!GameDatabase.existsByName(game.getPackageName())) {
			GameDatabase.insertGame(game);
		}
		final Intent intent = new Intent(MainActivity.BROADCAST_ACTION);
		intent.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_ADD);
		intent.putExtra(MainActivity.KEY_PACKAGE, game.getPackageName());
		this.activity.sendBroadcast(intent);
		this.activity.finish();
	}
}
