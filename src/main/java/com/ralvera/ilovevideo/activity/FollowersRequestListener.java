package com.ralvera.ilovevideo.activity;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * Turns the followers page response into handler messages: 1/3 on success, 2/4 on failure or no
 * items, split by refresh versus append.
 */
final class FollowersRequestListener
    implements RequestListener
{
	final boolean refresh;
    final FriendListPanel panel;

    FollowersRequestListener(FriendListPanel friendlistpanel, boolean flag)
    {
        panel = friendlistpanel;
        refresh = flag;
    }

    public final void onComplete(String s)
    {
        if(panel.parseFollowersPage(s))
            if(refresh)
                panel.handler.sendEmptyMessage(1);
            else
                panel.handler.sendEmptyMessage(3);
        else
        if(refresh)
            panel.handler.sendEmptyMessage(2);
        else
            panel.handler.sendEmptyMessage(4);
    }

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
