/*
 * Switches the video list to tab 1 on click, doing nothing when tab 1 is already the current tab.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class VideoListLocalTabClickListener implements View.OnClickListener {
    final VideoList list;

    VideoListLocalTabClickListener(VideoList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        if (list.currentTab != 1) {
            VideoList.selectTab(list, 1);
        }
    }
}
