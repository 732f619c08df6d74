package com.ralvera.ilovevideo.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;

import java.util.ArrayList;

/**
 * Opens a thread of the Q&A tab: one that carries an open url as a web page, any other in the
 * thread screen with its game.
 */
final class AnswerClickListener implements View.OnClickListener {

	final MainActivity activity;
	final QuestionAnswering answer;
	final Game game;

	AnswerClickListener(MainActivity activity, QuestionAnswering answer, Game game) {
		this.activity = activity;
		this.answer = answer;
		this.game = game;
	}

	public final void onClick(View v) {
		Intent intent;
		// A non-empty openUrl takes precedence over the thread screen. An empty string counts as
		// no url.
		if(answer.openUrl != null && answer.openUrl.length() > 0) {
			intent = new Intent(activity, WebActivity.class);
			// WebActivity reads the url from the "path" extra.
			intent.putExtra("path", answer.openUrl);
		} else {
			// QaActivity reads the game at index 0 and the question at index 1.
			ArrayList<Parcelable> infos = new ArrayList<Parcelable>();
			infos.add(game);
			infos.add(answer);
			intent = new Intent(activity, QaActivity.class);
			// Both items travel as one parcelable list, so their order must stay the same.
			intent.putParcelableArrayListExtra("infos", infos);
		}
		activity.startActivity(intent);
	}
}
