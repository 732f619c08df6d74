/*
 * Button of the exit dialog that only dismisses the dialog. The recommend page stays open and
 * unchanged.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

/**
 * 取消退出，只关闭对话框。
 */
final class GameRecommandDismissListener implements DialogInterface.OnClickListener {
	GameRecommandDismissListener(final GameRecommand recommend) {
		this.recommend = recommend;
	}

	final GameRecommand recommend;

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
