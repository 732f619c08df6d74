/*
 * Turns a followers search response, a JSON array of users, into search result items and then
 * sends message 10 to show them. Users already among the loaded followers reuse that item's avatar
 * and checkbox state. Others get a user-info request whose AvatarRequestListener fills the avatar
 * later and redraws.
 */
package com.ralvera.ilovevideo.activity;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.ralvera.ilovevideo.model.ItemKey;
import unnamed.WeiboManager;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchRequestListener
    implements RequestListener
{
    final FriendListPanel panel;

    SearchRequestListener(FriendListPanel panel)
    {
        this.panel = panel;
    }

    public final void onComplete(String response)
    {
        try
        {
            JSONArray users = new JSONArray(response);
            if(users.length() > 0)
            {
                int count = users.length();
                for(int j = 0; j < count; j++)
                {
                    JSONObject user = users.getJSONObject(j);
                    if(user == null)
                        continue;
                    ItemKey item = new ItemKey();
                    // A missing uid defaults to "0", which parseLong below still accepts.
                    item.id = user.optString("uid", "0");
                    item.name = user.optString("nickname", "");
                    // Copies avatar and checkbox state from the loaded follower at item.position.
                    if(panel.followers.contains(item))
                    {
                        ItemKey loaded = (ItemKey)panel.followers.get(item.position);
                        item.label = loaded.label;
                        item.enabled = loaded.enabled;
                    } else
                    {
                        AvatarRequestListener avatarListener = new AvatarRequestListener(panel, item);
                        // A non-numeric id throws here, ending the loop while keeping the items
                        // added so far.
                        WeiboManager.getInstance().loadUserInfo(Long.parseLong(item.id), avatarListener);
                    }
                    panel.searchResults.add(item);
                }

            }
        }
        catch(Exception exception) { }
        // Sent even after a parse failure, so whatever was added is shown.
        panel.handler.sendEmptyMessage(10);
    }

    public final void onError(WeiboException weiboexception)
    {
        panel.handler.sendEmptyMessage(9);
    }

    public final void onIOException(IOException ioexception)
    {
        panel.handler.sendEmptyMessage(9);
    }
}
