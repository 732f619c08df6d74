package com.ralvera.ilovevideo.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.TencentWeiboManager;

import com.ralvera.ilovevideo.model.ItemKey;

/**
 * Runs the idols search off the UI thread and keeps only entries flagged "isidol".
 */
final class SearchRunnable
    implements Runnable
{
    final FriendListPanel panel;
    final String query;

    SearchRunnable(FriendListPanel friendlistpanel, String s)
    {
        panel = friendlistpanel;
        query = s;
    }

    public final void run()
    {
        try
        {
            String s = TencentWeiboManager.getInstance().searchUsers(query);
            try
            {
                JSONArray jsonarray = (new JSONObject(s)).getJSONObject("data").getJSONArray("info");
                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    if(jsonobject.optBoolean("isidol", false) && jsonobject != null)
                    {
                        // Each add is made under the list's lock, which exitSearch also takes when
                        // clearing.
                        synchronized(panel.searchResults)
                        {
                            ItemKey  itemkey1 = panel.parseUser(jsonobject);
                            if(panel.idols.contains(itemkey1))
                            {
                                ItemKey  itemkey2 = (ItemKey)panel.idols.get(itemkey1.position);
                                itemkey1.enabled = itemkey2.enabled;
                            }
                            panel.searchResults.add(itemkey1);
                        }
                    }
                }

            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            panel.handler.sendEmptyMessage(10);
        }
        catch(Exception exception1)
        {
            // A failed request clears the spinner with message 9, as a failed followers search does.
            panel.handler.sendEmptyMessage(9);
        }
    }
}
