/*
 * On confirmation it closes the dialog first and then deletes the chosen video through
 * VideoList.deleteVideo, so the dialog is gone before the deletion work starts.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

import com.ralvera.ilovevideo.model.MediaInfo;

final class VideoDeleteConfirmListener implements DialogInterface.OnClickListener {
    final VideoList list;
    final MediaInfo item;

    VideoDeleteConfirmListener(VideoList list, MediaInfo item) {
        this.list = list;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        VideoList.deleteVideo(list, item);
    }
}
