/*
 * Keeps the Sina button's background in step with the share toggle: onEvent marks it selected and
 * runs the callback, while onToggle picks the drawable from the flag, so true gives sina_weibo_sel
 * and false gives sina_weibo.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.R;

import unnamed.ActionCallback;
import unnamed.ToggleListener;

final class SinaWeiboSelector extends ToggleListener {
    final ShareActivityViews holder;
    final ActionCallback callback;

    SinaWeiboSelector(ShareActivityViews holder, ActionCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onEvent() {
        holder.sinaButton.setBackgroundResource(R.drawable.sina_weibo_sel);
        callback.perform();
    }

    @Override
    public final void onToggle(boolean flag) {
        if (flag) {
            holder.sinaButton.setBackgroundResource(R.drawable.sina_weibo_sel);
        } else {
            holder.sinaButton.setBackgroundResource(R.drawable.sina_weibo);
        }
    }
}
