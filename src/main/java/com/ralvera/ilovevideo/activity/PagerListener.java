/*
 * Keeps the page indicator in step with the pager, using one-based page numbers. Over-scrolling
 * shows the last-page state once endReached is set, and otherwise loads index page page + 2, so
 * page 0 loads page 2.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.view.PageListener;

final class PagerListener implements PageListener {

	final MainActivity activity;
	
	PagerListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageChanged(int page) {
		if(page == 0) {
			MainActivity.highlightFirstPage(activity, page + 1);
		} else {
			MainActivity.highlightMiddlePage(activity, page + 1);
		}
	}

	@Override
	public final void onOverScroll(int page) {
		if(activity.endReached) {
			MainActivity.highlightLastPage(activity, page + 1);
		} else {
			activity.loadIndexPage(page + 2);
		}
	}

}
