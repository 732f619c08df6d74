/*
 * Completion step for a locally recorded video: it starts the upload thread with the media's title
 * and video file path, the game and the typed comment, resets the shared capture manager, then
 * runs the callback, in that order.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;

import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.MediaData;

import unnamed.ActionCallback;
import unnamed.Completion;
import unnamed.GameCaptureManager;
import unnamed.VideoRecordingDialog;

final class ShareSubmitLocalTask extends Completion {
    final Context context;
    final MediaData mediaData;
    final Game game;
    final ShareActivityViews holder;
    final ActionCallback callback;

    ShareSubmitLocalTask(Context context, MediaData mediaData,
                           Game game, ShareActivityViews holder,
                           ActionCallback callback) {
        this.context = context;
        this.mediaData = mediaData;
        this.game = game;
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        VideoRecordingDialog.startUploadThread(context, mediaData.title,
                mediaData.videoPath, game, holder.commentInput.getText()
                        .toString(), null);
        GameCaptureManager.getInstance().reset();
        callback.perform();
    }
}
