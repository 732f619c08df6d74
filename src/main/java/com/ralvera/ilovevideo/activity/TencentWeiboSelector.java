/*
 * Keeps the Tencent button's background in step with the share toggle: onEvent marks it selected
 * and runs the callback, while onToggle picks the drawable from the flag, so true gives
 * tencent_weibo_sel and false gives tencent_weibo.
 */
package com.ralvera.ilovevideo.activity;

import com.ralvera.ilovevideo.R;

import unnamed.ActionCallback;
import unnamed.ToggleListener;

final class TencentWeiboSelector extends ToggleListener {
    final ShareActivityViews holder;
    final ActionCallback callback;

    TencentWeiboSelector(ShareActivityViews holder, ActionCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onEvent() {
        holder.tencentButton.setBackgroundResource(R.drawable.tencent_weibo_sel);
        callback.perform();
    }

    @Override
    public final void onToggle(boolean flag) {
        if (flag) {
            holder.tencentButton.setBackgroundResource(R.drawable.tencent_weibo_sel);
        } else {
            holder.tencentButton.setBackgroundResource(R.drawable.tencent_weibo);
        }
    }
}
