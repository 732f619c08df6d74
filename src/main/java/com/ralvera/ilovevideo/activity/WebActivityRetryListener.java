package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.model.Game;

import unnamed.DarenDialog;

/**
 * 页面点击事件监听：重新加载
 * 
 */
final class WebActivityRetryListener implements View.OnClickListener {

	private final WebActivity activity; // web 页面
	private final Game game; // 游戏信息

	/**
	 * 构造函数
	 * 
	 * @param activity web 页面
	 * @param game 游戏信息
	 */
	WebActivityRetryListener(WebActivity activity, Game game) {
		// The game is kept so a retry reloads the same package.
		this.activity = activity;
		this.game = game;
	}

	/**
	 * 重新加载
	 */
	@Override
	public final void onClick(View v) {
		// 停止之前的加载任务
		WebActivity.releaseLoader(activity);

		// 创建新的加载任务
		activity.loaderTask = new DarenDialog(activity, game.getPackageName());
		// Any previous task is cancelled first, so two loader tasks never run together.
		activity.loaderTask.show2();
	}

}
