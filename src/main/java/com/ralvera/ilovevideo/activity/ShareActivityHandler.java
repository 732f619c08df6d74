/*
 * Runs share screen updates on the handler's thread: messages 1000 and 1010 redraw the Sina and
 * Tencent toggles from each manager's current login state, 2000 shows message.obj as a short
 * toast, and any other code is ignored.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import unnamed.TencentWeiboManager;
import unnamed.WeiboManager;

final class ShareActivityHandler extends Handler {
    final ShareActivity activity;

    ShareActivityHandler(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                activity.views.sinaCallback.onToggle(WeiboManager
                        .getInstance().isLoggedIn());
                break;

            case 1010:
                activity.views.tencentCallback
                        .onToggle(TencentWeiboManager.getInstance()
                                .isLoggedIn());
                break;

            case 2000:
                // obj must be a String for this message; the cast fails for any other type.
                Toast.makeText(activity, (String) message.obj, Toast.LENGTH_SHORT)
                        .show();
                break;

            default:
                break;
        }
    }
}
