/*
 * Button of the exit dialog that dismisses the dialog first and then finishes the recommend page,
 * so the dialog does not outlive its activity.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

/**
 * 确认退出推荐页。
 */
final class GameRecommandFinishListener implements DialogInterface.OnClickListener {
	GameRecommandFinishListener(final GameRecommand recommend) {
		this.recommend = recommend;
	}

	final GameRecommand recommend;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		this.recommend.finish();
	}
}
