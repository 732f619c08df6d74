package com.ralvera.ilovevideo.activity;

import android.view.View;

import unnamed.Completion;
import unnamed.ShareAnimation;

final class ShareAnimateClickListener implements View.OnClickListener {
    final ShareActivityViews holder;
    final Completion action;

    ShareAnimateClickListener(ShareActivityViews holder, Completion action) {
        this.holder = holder;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Starts an animation on the share button, then hides the keyboard and runs the
        // completion right away without waiting for it to end.
        ShareAnimation animation = new ShareAnimation();
        holder.shareButton.startAnimation(animation);
        ShareActivity.hideKeyboard(holder);
        action.onComplete();
    }
}
