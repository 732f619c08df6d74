/*
 * Closes the screen on click by finishing the panel's context, which must be an Activity or the
 * cast throws.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.view.View;

final class CloseClickListener
    implements android.view.View.OnClickListener
{
    final FriendListPanel panel;

    CloseClickListener(FriendListPanel panel)
    {
        this.panel = panel;
    }

    public final void onClick(View view)
    {
        ((Activity)panel.context).finish();
    }
}
