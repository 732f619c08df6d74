/*
 * Opens the app list screen from the VideoList activity on click, using an explicit intent with
 * the list as the launching context.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Intent;
import android.view.View;

final class OpenAppListClickListener implements View.OnClickListener {
    final VideoList list;

    OpenAppListClickListener(VideoList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(list, AppListActivity.class);
        list.startActivity(intent);
    }
}
