/*
 * Switches to the idols tab on click, setting currentTab before switchTab because a load started
 * there reads currentTab.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class IdolsTabListener
    implements android.view.View.OnClickListener
{
    final FriendListPanel panel;

    IdolsTabListener(FriendListPanel panel)
    {
        this.panel = panel;
    }

    public final void onClick(View view)
    {
        if(panel.currentTab != 2)
        {
            panel.currentTab = 2;
            panel.switchTab(2);
        }
    }
}
