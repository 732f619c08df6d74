package com.ralvera.ilovevideo.activity;

import android.view.View;

final class VideoListTabTwoClickListener implements View.OnClickListener {
    final VideoList list;

    VideoListTabTwoClickListener(VideoList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        // Tab 2 is reloaded only when it is not already current.
        if (list.currentTab != 2) {
            VideoList.selectTab(list, 2);
        }
    }
}
