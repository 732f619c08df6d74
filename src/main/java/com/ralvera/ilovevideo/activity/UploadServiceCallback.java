/*
 * Once the bound service is ready, tells its process watcher to stop watching; a RemoteException
 * from that call is printed and otherwise ignored.
 */
package com.ralvera.ilovevideo.activity;

import android.os.RemoteException;

import com.ralvera.ilovevideo.ServiceCallback;

import unnamed.ProcessWatcher;

final class UploadServiceCallback extends ServiceCallback {
    final ShareUploadTask task;

    UploadServiceCallback(ShareUploadTask task) {
        this.task = task;
    }

    @Override
    public final void onServiceReady(ProcessWatcher watcher) {
        try {
            watcher.stopWatching();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
