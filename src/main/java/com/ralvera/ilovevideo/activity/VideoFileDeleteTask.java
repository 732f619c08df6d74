/*
 * Deletes the file at the path held in item.title, calls GameDatabase.updateName with the item's
 * createTime and packageName, then sends message 6 to the list's handler. The database step and
 * the message run even when File.delete returns false.
 */
package com.ralvera.ilovevideo.activity;

import java.io.File;

import com.ralvera.ilovevideo.model.MediaInfo;

import unnamed.GameDatabase;

final class VideoFileDeleteTask implements Runnable {
    final VideoList list;
    final MediaInfo item;

    VideoFileDeleteTask(VideoList list, MediaInfo item) {
        this.list = list;
        this.item = item;
    }

    @Override
    public final void run() {
        new File(item.title).delete();
        GameDatabase.updateName(item.createTime,
                item.packageName);
        list.handler.sendEmptyMessage(6);
    }
}
