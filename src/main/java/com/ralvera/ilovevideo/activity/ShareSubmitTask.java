/*
 * Completion step that hands the media title, its image URL, the game and the typed comment to
 * GameBar.startCapture, then resets the shared capture manager and runs the callback. It follows
 * the local-video task except that it passes imageUrl through GameBar rather than a video path
 * through the recording dialog.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;

import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.MediaData;

import unnamed.ActionCallback;
import unnamed.Completion;
import unnamed.GameBar;
import unnamed.GameCaptureManager;

final class ShareSubmitTask extends Completion {
    final Context context;
    final MediaData mediaData;
    final Game game;
    final ShareActivityViews holder;
    final ActionCallback callback;

    ShareSubmitTask(Context context, MediaData mediaData,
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
        GameBar.startCapture(context, mediaData.title,
                mediaData.imageUrl, game, holder.commentInput.getText()
                        .toString(), null);
        GameCaptureManager.getInstance().reset();
        callback.perform();
    }
}
