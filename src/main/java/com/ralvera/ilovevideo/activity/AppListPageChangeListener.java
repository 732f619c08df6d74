/*
 * Records the page a ViewPager settles on in the activity, keeping one current page for tab 1 and
 * another for any other tab, and moves the page indicator to it.
 */
package com.ralvera.ilovevideo.activity;

import android.support.v4.view.ViewPager;

final class AppListPageChangeListener implements ViewPager.OnPageChangeListener {

	final AppListActivity activity;
	AppListPageChangeListener(AppListActivity activity) {
		this.activity = activity;
	}

	public final void onPageScrollStateChanged(int state) {}
	
	public final void onPageScrolled(
			int page, float percent, int offset) {}

	public final void onPageSelected(int which) {
		if(activity.currentTab == 1) {
			activity.gameCurrentPage = which;
		} else {
			activity.softwareCurrentPage = which;
		}
		AppListActivity.selectPageFlag(which, activity.pageFlagLayout);
	}

}
