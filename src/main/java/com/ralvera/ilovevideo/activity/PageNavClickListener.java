/*
 * Advances the help pages from a given index: any page but the last snaps to the next one, and the
 * last posts message 8 instead. With 4 pages, index 2 snaps to 3 and index 3 sends message 8.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class PageNavClickListener implements View.OnClickListener {
	final MainActivity activity;
	final int index;
	
	PageNavClickListener(MainActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	public final void onClick(View v) {
		try {
			if(activity.helpPages != null) {
				if(index < (activity.helpPages.getChildCount() - 1)) {
					activity.helpPages.snapToPage(index + 1);
				} else {
					activity.uiHandler.sendEmptyMessage(8);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
