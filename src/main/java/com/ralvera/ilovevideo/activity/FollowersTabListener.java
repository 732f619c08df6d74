/*
 * Switches to the followers tab on click, setting currentTab before switchTab because a load
 * started there reads currentTab.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class FollowersTabListener
    implements android.view.View.OnClickListener
{
    final FriendListPanel panel;

    FollowersTabListener(FriendListPanel panel)
    {
        this.panel = panel;
    }

    public final void onClick(View view)
    {
        if(panel.currentTab != 1)
        {
            panel.currentTab = 1;
            panel.switchTab(1);
        }
    }
}
