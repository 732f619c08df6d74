/*
 * Switches the video list to tab 2 on click, skipping the call when that tab is already current.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class VideoListHotTabClickListener implements View.OnClickListener {
    final VideoList list;

    VideoListHotTabClickListener(VideoList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        if (list.currentTab != 2) {
            VideoList.selectTab(list, 2);
        }
    }
}
