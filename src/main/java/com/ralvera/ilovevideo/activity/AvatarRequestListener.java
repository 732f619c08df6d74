/*
 * Fills in the avatar of one followers search result once its user info arrives: the response's
 * profile_image_url becomes the item's label, and handler message 11 redraws the search list.
 */
package com.ralvera.ilovevideo.activity;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.ralvera.ilovevideo.model.ItemKey;

import java.io.IOException;

import org.json.JSONObject;

final class AvatarRequestListener
    implements RequestListener
{
    final FriendListPanel panel;
    final ItemKey user;

    AvatarRequestListener(FriendListPanel panel, ItemKey item)
    {
        this.panel = panel;
        user = item;
    }

    public final void onComplete(String response)
    {
        try
        {
            JSONObject json = new JSONObject(response);
            // A missing key gives an empty label; a parse failure leaves the label unchanged and
            // sends no message.
            user.label = json.optString("profile_image_url", "");
            panel.handler.sendEmptyMessage(11);
        }
        catch(Exception exception) { }
    }

    public final void onError(WeiboException weiboexception)
    {
    }

    public final void onIOException(IOException ioexception)
    {
    }
}
