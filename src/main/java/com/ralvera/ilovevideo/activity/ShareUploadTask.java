/*
 * Completion step for a server upload: it hides the keyboard, saves the share text, connects to
 * the service with a callback that stops its process watcher, and starts an UploadThread that
 * reads this task's context, request, preview path and game.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.net.Request;

import unnamed.ActionCallback;
import unnamed.Completion;

final class ShareUploadTask extends Completion {
    final ShareActivityViews holder;
    final Context context;
    final String previewPath;
    final Game game;
    final Request request;
    final ActionCallback callback;

    ShareUploadTask(ShareActivityViews holder, Context context,
                     String previewPath, Game game, Request request,
                     ActionCallback callback) {
        this.holder = holder;
        this.context = context;
        this.previewPath = previewPath;
        this.game = game;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        ShareActivity.hideKeyboard(holder);
        ShareActivity.saveShareText(holder);
        Application.connectService(new UploadServiceCallback(this));
        new UploadThread(this).start();
        // The callback runs once the thread is started, without waiting for the server reply.
        callback.perform();
    }
}
