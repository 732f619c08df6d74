/*
 * Completion step for a text-only share: it reads the comment field, passes that text to
 * ShareActivity.onUploadSuccess, resets the shared capture manager and then runs the callback.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;

import unnamed.ActionCallback;
import unnamed.Completion;
import unnamed.GameCaptureManager;

final class ShareTextTask extends Completion {
    final ShareActivityViews holder;
    final Context context;
    final ActionCallback callback;

    ShareTextTask(ShareActivityViews holder, Context context, ActionCallback callback) {
        this.holder = holder;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        String text = holder.commentInput.getText().toString();
        ShareActivity.onUploadSuccess(text);
        // Reset follows the success call, so the capture state is cleared only after the text is
        // handed over.
        GameCaptureManager.getInstance().reset();
        callback.perform();
    }
}
