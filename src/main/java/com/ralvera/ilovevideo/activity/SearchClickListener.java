/*
 * Starts a friend search from the input text, ignoring blank input and clicks made while either
 * list is still loading. Search mode is entered first. Repeating the current tab's last query
 * while results are cached keeps those results; otherwise the cache is cleared under its lock and
 * a new search runs.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 搜索按钮点击监听。
 */
final class SearchClickListener implements View.OnClickListener {
	final FriendListPanel picker;

	SearchClickListener(final FriendListPanel picker) {
		this.picker = picker;
	}

	@Override
	public final void onClick(final View v) {
		final String query = this.picker.searchInput.getText().toString();

		if (query == null || query.trim().length() <= 0
				|| this.picker.loadingFollowers
				|| this.picker.loadingIdols) {
			return;
		}

		// 进入搜索模式
		FriendListPanel.enterSearch(this.picker);

		// 如果是同一搜索查询词，并且当前搜索结果缓存中有数据，则直接显示搜索结果
		if (this.picker.searchResults.size() > 0) {
			if ((this.picker.currentTab == 1 && query
					.equals(this.picker.searchQueryFollowers))
					|| (this.picker.currentTab == 2 && query
							.equals(this.picker.searchQueryIdols))) {
				return;
			}
		}

		// 清除搜索词无关的搜索结果
		synchronized (this.picker.searchResults) {
			this.picker.searchResults.clear();
		}
		this.picker.search(query);
	}
}
