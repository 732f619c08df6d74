package com.ralvera.ilovevideo.activity;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.ralvera.ilovevideo.model.ItemKey;
import unnamed.WeiboManager;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the followers search response: a JSON array of {uid, nickname}. Always posts message 10,
 * even if parsing fails part-way, so the spinner is cleared.
 */
final class SearchRequestListener
    implements RequestListener
{
    final FriendListPanel panel;

    SearchRequestListener(FriendListPanel friendlistpanel)
    {
        panel = friendlistpanel;
    }

    public final void onComplete(String s)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(s);
            if(jsonarray.length() > 0)
            {
                int i = jsonarray.length();
                for(int j = 0; j < i; j++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(j);
                    if(jsonobject == null)
                        continue;
                    ItemKey  itemkey = new ItemKey();
                    // Default "0" keeps Long.parseLong below from throwing when uid is missing.
                    itemkey.id = jsonobject.optString("uid", "0");
                    itemkey.name = jsonobject.optString("nickname", "");
                    // A result already in the loaded list takes its avatar and selection from
                    // there; others fetch an avatar separately.
                    if(panel.followers.contains(itemkey))
                    {
                        ItemKey  itemkey2 = (ItemKey)panel.followers.get(itemkey.position);
                        itemkey.label = itemkey2.label;
                        itemkey.enabled = itemkey2.enabled;
                    } else
                    {
                        AvatarRequestListener avatarrequestlistener = new AvatarRequestListener(panel, itemkey);
                        WeiboManager.getInstance().loadUserInfo(Long.parseLong(itemkey.id), avatarrequestlistener);
                    }
                    panel.searchResults.add(itemkey);
                }

            }
        }
        catch(Exception exception) { }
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
