/*
 * On click, closes the question screen when its fromPage is 2. Otherwise, if a package name is
 * set, it opens GameDetail with a Game built from that name and a "from" extra of 10. When neither
 * holds, the click does nothing.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Intent;
import android.view.View;

import com.ralvera.ilovevideo.model.Game;

final class GameDetailClickListener implements View.OnClickListener {
	final QaActivity activity;

	@Override
	public final void onClick(View view) {
		if (activity.fromPage == 2)
			activity.finish();
		else if (activity.packageName != null) {
			Intent intent = new Intent(activity, GameDetail.class);
			intent.putExtra("game", new Game(activity.packageName));
			intent.putExtra("from", 10);
			activity.startActivity(intent);
		}
	}

	GameDetailClickListener(QaActivity activity) {
		super();
		this.activity = activity;
	}
}
