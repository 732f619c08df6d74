package com.ralvera.ilovevideo.activity;

import android.content.Intent;
import android.view.View;

import unnamed.AppUtils;

/**
 * 页面点击事件监听：打开主页面
 * 
 */
final class WebActivityOpenListener implements View.OnClickListener {

	private final WebActivity activity; // web 页面

	/**
	 * 构造函数
	 * 
	 * @param activity web 页面
	 */
	WebActivityOpenListener(WebActivity activity) {
		this.activity = activity;
	}

	/**
	 * 打开主页面，关闭 web 页面
	 */
	@Override
	public final void onClick(View v) {
		// 打开主页面
		Intent intent = new Intent(activity, AppUtils.getHomeActivity());
		// The home activity is started before this page finishes, so the task is never left
		// without a screen.
		activity.startActivity(intent);
		activity.finish();
	}

}
