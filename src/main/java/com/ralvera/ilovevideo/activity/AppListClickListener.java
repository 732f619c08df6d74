package com.ralvera.ilovevideo.activity;

import android.view.View;

final class AppListClickListener implements View.OnClickListener {
    final AppListActivity activity;

	AppListClickListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A tap on the tab already selected does nothing.
        if (activity.currentTab != 2) {
            activity.selectTab(2);
        }
    }
}
