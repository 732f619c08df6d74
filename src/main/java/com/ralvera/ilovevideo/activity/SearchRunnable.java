/*
 * Runs the idols search on a worker thread: fetches matches, keeps only users flagged isidol, and
 * adds them to searchResults, copying checkbox state from a loaded idol when one matches.
 */
package com.ralvera.ilovevideo.activity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.TencentWeiboManager;

import com.ralvera.ilovevideo.model.ItemKey;

final class SearchRunnable
    implements Runnable
{
    final FriendListPanel panel;
    final String query;

    SearchRunnable(FriendListPanel panel, String query)
    {
        this.panel = panel;
        this.query = query;
    }

    public final void run()
    {
        try
        {
            String response = TencentWeiboManager.getInstance().searchUsers(query);
            try
            {
                // A missing data or info key throws here and ends parsing, which is still followed
                // by message 10.
                JSONArray users = (new JSONObject(response)).getJSONObject("data").getJSONArray("info");
                for(int i = 0; i < users.length(); i++)
                {
                    JSONObject user = users.getJSONObject(i);
                    if(user.optBoolean("isidol", false) && user != null)
                    {
                        // Added under the lock exitSearch clears with, since the two can run at
                        // the same time.
                        synchronized(panel.searchResults)
                        {
                            ItemKey item = panel.parseUser(user);
                            if(panel.idols.contains(item))
                            {
                                ItemKey loaded = (ItemKey)panel.idols.get(item.position);
                                item.enabled = loaded.enabled;
                            }
                            panel.searchResults.add(item);
                        }
                    }
                }

            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            // Parse errors also reach this line, so results found before the error are shown.
            panel.handler.sendEmptyMessage(10);
        }
        catch(Exception requestException)
        {
            // A failed request clears the spinner with message 9, as a failed followers search does.
            panel.handler.sendEmptyMessage(9);
        }
    }
}
