/*
 * Receives one followers page from the async request and reports it to the handler: 1 or 3 with
 * the parsed page on success, 2 or 4 on failure, with refresh choosing the first of each pair.
 */
package com.ralvera.ilovevideo.activity;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.ArrayList;

final class FollowersRequestListener
    implements RequestListener
{
	/**
	 * True for a load that rebuilds the adapter, false for a load-more append.
	 */
	final boolean refresh;
    final FriendListPanel panel;

    FollowersRequestListener(FriendListPanel panel, boolean refresh)
    {
        this.panel = panel;
        this.refresh = refresh;
    }

    public final void onComplete(String response)
    {
        // The page travels with the message, so the followers list changes on the UI thread only.
        ArrayList page = new ArrayList();
        if(panel.parseFollowersPage(response, page))
            if(refresh)
                panel.handler.obtainMessage(1, page).sendToTarget();
            else
                panel.handler.obtainMessage(3, page).sendToTarget();
        else
        if(refresh)
            panel.handler.sendEmptyMessage(2);
        else
            panel.handler.sendEmptyMessage(4);
    }

    /**
     * An API error or a network failure is reported the same way as an empty page, so the tab's
     * loading flag is still cleared.
     */
    public final void onError(WeiboException weiboexception)
    {
        if(refresh)
        {
            panel.handler.sendEmptyMessage(2);
        } else
        {
            panel.handler.sendEmptyMessage(4);
        }
    }

    public final void onIOException(IOException ioexception)
    {
        if(refresh)
            panel.handler.sendEmptyMessage(2);
        else
            panel.handler.sendEmptyMessage(4);
    }
}
