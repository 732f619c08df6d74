/*
 * Closes the app list page when the bound view is clicked, by finishing the activity passed to the
 * constructor.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 应用列表页面单击事件监听
 * 
 */
final class AppListCloseListener implements View.OnClickListener {

	private final AppListActivity activity; // 应用列表页面

	/**
	 * 构造函数
	 * 
	 * @param activity 应用列表页面
	 */
	AppListCloseListener(AppListActivity activity) {
		this.activity = activity;
	}

	/**
	 * 关闭应用列表页面
	 */
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
