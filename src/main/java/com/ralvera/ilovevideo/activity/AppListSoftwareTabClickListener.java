/*
 * Switches the app list screen to tab 2 when this button is clicked, skipping the call if tab 2 is
 * already current.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class AppListSoftwareTabClickListener implements View.OnClickListener {
    final AppListActivity activity;

	AppListSoftwareTabClickListener(AppListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.currentTab != 2) {
            activity.selectTab(2);
        }
    }
}
