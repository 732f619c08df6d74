/*
 * Reacts to upload-finished broadcasts for the video list: when the screen is paused or showing
 * tab 2 it only empties the local item list, otherwise it reloads the current tab's data. Other
 * broadcast types are ignored and exceptions are printed.
 */
package com.ralvera.ilovevideo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VideoListBroadcastReceiver extends BroadcastReceiver {
    final VideoList list;

    VideoListBroadcastReceiver(VideoList list) {
        this.list = list;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String type = intent.getStringExtra(MainActivity.KEY_ACTION);
            if (MainActivity.EVENT_UPLOAD_FINISHED.equals(type)) {
                if (list.paused) {
                    // A paused screen is not reloaded; it only drops the cached local items.
                    synchronized (list.localItems) {
                        list.localItems.clear();
                    }
                } else if (list.currentTab == 2) {
                    synchronized (list.localItems) {
                        list.localItems.clear();
                    }
                } else {
                    list.loadTabData(list.currentTab);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
