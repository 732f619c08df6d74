/*
 * Sends the task's request endpoint and params through ApiClient off the calling thread, with an
 * UploadResponseHandler for the reply, then resets the shared capture manager once send returns.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.net.ApiClient;

import unnamed.GameCaptureManager;

final class UploadThread extends Thread {
    final ShareUploadTask task;

    UploadThread(ShareUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ApiClient.send(task.context, task.request.endpoint,
                task.request.params, new UploadResponseHandler(this));
        GameCaptureManager.getInstance().reset();
    }
}
