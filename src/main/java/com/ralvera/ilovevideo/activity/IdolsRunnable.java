/*
 * Loads one idols page on a worker thread from idolsOffset, parses it through parseIdolsPage and
 * reports to the handler: 5 or 7 with the page on success, 6 or 8 on failure, with refresh
 * choosing the first of each pair.
 */
package com.ralvera.ilovevideo.activity;

import java.util.ArrayList;

import unnamed.TencentWeiboManager;

final class IdolsRunnable
    implements Runnable
{
    final FriendListPanel panel;
	final boolean refresh;

    IdolsRunnable(FriendListPanel panel, boolean refresh)
    {
        this.panel = panel;
        this.refresh = refresh;
    }

    public final void run()
    {
        // The page travels with the message, so the idols list changes on the UI thread only.
        ArrayList page = new ArrayList();
        if(panel.parseIdolsPage(TencentWeiboManager.getInstance().fetchFriends(panel.idolsOffset), page))
            if(refresh)
                panel.handler.obtainMessage(5, page).sendToTarget();
            else
                panel.handler.obtainMessage(7, page).sendToTarget();
        else
        if(refresh)
            panel.handler.sendEmptyMessage(6);
        else
            panel.handler.sendEmptyMessage(8);
    }
}
