package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.model.Game;

import unnamed.DarenDialog;

/**
 * 页面点击事件监听：显示排行
 * 
 */
final class WebActivityRankListener implements View.OnClickListener {

	/**
	 * The dialog is stored on the activity so that the next click, through releaseRankDialog, can
	 * close it.
	 */
	private final WebActivity activity; // web 页面
	/**
	 * Must be non-null, because its package name is read on every click.
	 */
	private final Game game; // 游戏信息

	/**
	 * 构造函数
	 * 
	 * @param activity web 页面
	 * @param game 游戏信息
	 */
	WebActivityRankListener(WebActivity activity, Game game) {
		// The game is kept so the ranking is shown for its package.
		this.activity = activity;
		this.game = game;
	}

	/**
	 * 显示排行
	 */
	@Override
	public final void onClick(View v) {
		// 关闭之前的排行框
		WebActivity.releaseRankDialog(activity);

		// 创建新的排行框
		activity.rankDialog = new DarenDialog(activity, game.getPackageName());
		// Any previous dialog is dismissed first, so two rank dialogs never show together.
		activity.rankDialog.show();
	}

}
