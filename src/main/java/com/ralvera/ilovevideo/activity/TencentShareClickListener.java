/*
 * Handles a tap on the Tencent share button in three cases: if sharing is on it turns it off, if
 * it is off but a valid session exists it turns it on, and otherwise it hands off to
 * ShareHelper.startShareActivity. In the first two cases the toggle callback and the saved
 * tencent_share preference are both updated from the manager's state.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

import com.ralvera.ilovevideo.model.CurrentUser;

import unnamed.ShareHelper;
import unnamed.TencentWeiboManager;
import unnamed.ToggleListener;

final class TencentShareClickListener implements View.OnClickListener {
    final ToggleListener callback;
    final ShareActivityViews holder;
    final Context context;
    final boolean shareDirect;

    TencentShareClickListener(ToggleListener callback,
                               ShareActivityViews holder, Context context,
                               boolean shareDirect) {
        this.callback = callback;
        this.holder = holder;
        this.context = context;
        this.shareDirect = shareDirect;
    }

    @Override
    public final void onClick(View view) {
        if (TencentWeiboManager.getInstance().isLoggedIn()) {
            TencentWeiboManager.getInstance().setLoggedIn(false);
            callback.onToggle(TencentWeiboManager.getInstance().isLoggedIn());
            // The saved value is read back from the manager after the change, so storage matches
            // what the manager reports, here false.
            CurrentUser.saveBoolean("tencent_share", TencentWeiboManager
                    .getInstance().isLoggedIn());
        } else if (TencentWeiboManager.getInstance().hasValidSession()) {
            // Reuses the existing session, so no login screen is opened.
            TencentWeiboManager.getInstance().setLoggedIn(true);
            callback.onToggle(TencentWeiboManager.getInstance().isLoggedIn());
            CurrentUser.saveBoolean("tencent_share", TencentWeiboManager
                    .getInstance().isLoggedIn());
        } else {
            ShareActivity.hideKeyboard(holder);
            callback.onEvent();
            // Without a session, the keyboard is hidden and the authorisation screen opens;
            // the toggle is not changed here.
            ShareHelper.startShareActivity(this.context, 2, shareDirect);
        }
    }
}
