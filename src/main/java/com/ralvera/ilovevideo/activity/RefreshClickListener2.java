package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * Leaves search mode on click.
 */
final class RefreshClickListener2
    implements android.view.View.OnClickListener
{
    final FriendListPanel panel;

    RefreshClickListener2(FriendListPanel friendlistpanel)
    {
        panel = friendlistpanel;
    }

    public final void onClick(View view)
    {
        panel.exitSearch();
    }
}
