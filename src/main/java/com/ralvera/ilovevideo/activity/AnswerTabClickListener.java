/*
 * Switches the main screen to the answers view (mode 3) on click, and does nothing while it is
 * already in it; otherwise it resets the view and reloads the index from page 1.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class AnswerTabClickListener implements View.OnClickListener {

	final MainActivity activity;
	
	AnswerTabClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		if(activity.mode != 3) {
			activity.clearHelp();
			if(activity.pageFlag != null) {
				activity.pageFlag.setVisibility(View.GONE);
			}
			activity.setGlVisibility(View.VISIBLE);
			MainActivity.showContent(activity, 3);
			activity.selectTab(3);
			activity.updateBottomBar(2);
			if(activity.gonglueLayout != null) {
				MainActivity.highlightFirstPage(activity, 1);
			}
			// Cleared so that PagerListener's over-scroll loads further pages again.
			activity.endReached = false;
			activity.loadIndexPage(1);
		}
	}

}
