package com.ralvera.ilovevideo.activity;

import unnamed.TencentWeiboManager;

/**
 * Fetches and parses one idols page on a worker thread at the current offset, then posts 5/7 on
 * success or 6/8 otherwise.
 */
final class IdolsRunnable
    implements Runnable
{
    final FriendListPanel panel;
	final boolean refresh;

    IdolsRunnable(FriendListPanel friendlistpanel, boolean flag)
    {
        panel = friendlistpanel;
        refresh = flag;
    }

    public final void run()
    {
        if(panel.parseIdolsPage(TencentWeiboManager.getInstance().fetchFriends(panel.idolsOffset)))
            if(refresh)
                panel.handler.sendEmptyMessage(5);
            else
                panel.handler.sendEmptyMessage(7);
        else
        if(refresh)
            panel.handler.sendEmptyMessage(6);
        else
            panel.handler.sendEmptyMessage(8);
    }
}
