/*
 * Runs every load and search result on the handler's thread, which owns appends to the panel's
 * followers and idols lists. Refresh results build a new adapter over the list; append results
 * reuse the existing adapter and restore the saved scroll row. A failed refresh shows the
 * no-content text, while a failed append only ends loading and removes the overlay.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralvera.ilovevideo.R;

import java.util.List;

import unnamed.FriendListAdapter;

/**
 * Applies load and search results on the UI thread. Odd codes 1/3 and 5/7 carry followers/idols
 * success for refresh/append, with the page that they append; 2/4 and 6/8 carry failure. 9–11
 * concern search. If the user has switched tabs, the page is appended but only the loading flag
 * is cleared, so the visible tab is not overwritten.
 */
final class PanelHandler extends Handler
{
    final FriendListPanel panel;

    PanelHandler(FriendListPanel panel)
    {
        super();
        this.panel = panel;
    }

    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            // The page is appended even when the other tab is shown, so switchTab can display it
            // later.
            panel.followers.addAll((List)message.obj);
            if(panel.currentTab == 1)
            {
                // A fresh adapter over the whole list replaces any earlier one.
                panel.followersAdapter = new FriendListAdapter(panel.context, panel.followers);
                FriendListAdapter adapter = panel.followersAdapter;
                panel.emptyTextView.setVisibility(View.GONE);
                panel.resultList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                panel.resultList.setAdapter(adapter);
                panel.finishLoading(false, 1);
                break;
            }
            panel.loadingFollowers = false;
            break;
        case 2:
            if(panel.currentTab == 1)
            {
                // A failed refresh leaves nothing to show, so the no-content text appears.
                panel.finishLoading(true, 1);
                break;
            }
            panel.loadingFollowers = false;
            break;
        case 3:
            // Reuses followersAdapter instead of building one, and setSelection restores the row
            // saved by the scroll listener.
            panel.followers.addAll((List)message.obj);
            if(panel.currentTab == 1)
            {
                FriendListAdapter adapter = panel.followersAdapter;
                panel.emptyTextView.setVisibility(View.GONE);
                panel.resultList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                panel.resultList.setAdapter(adapter);
                panel.resultList.setSelection(panel.followersScrollPos);
                panel.finishLoading(false, 1);
                // Removes the load-more overlay that the scroll listener opened.
                panel.dismissLoading();
                break;
            }
            panel.loadingFollowers = false;
            break;
        case 4:
            if(panel.currentTab == 1)
            {
                // A failed append keeps the rows already shown.
                panel.finishLoading(false, 1);
                panel.dismissLoading();
                break;
            }
            panel.loadingFollowers = false;
            break;
        case 5:
            // Cases 5 to 8 mirror 1 to 4 for idols.
            panel.idols.addAll((List)message.obj);
            if(panel.currentTab == 2)
            {
                panel.idolsAdapter = new FriendListAdapter(panel.context, panel.idols);
                FriendListAdapter adapter = panel.idolsAdapter;
                panel.emptyTextView.setVisibility(View.GONE);
                panel.resultList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                panel.resultList.setAdapter(adapter);
                panel.finishLoading(false, 2);
                break;
            }
            panel.loadingIdols = false;
            break;
        case 6:
            if(panel.currentTab == 2)
            {
                panel.finishLoading(true, 2);
                break;
            }
            panel.loadingIdols = false;
            break;
        case 7:
            panel.idols.addAll((List)message.obj);
            if(panel.currentTab == 2)
            {
                FriendListAdapter adapter = panel.idolsAdapter;
                panel.emptyTextView.setVisibility(View.GONE);
                panel.resultList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                panel.resultList.setAdapter(adapter);
                panel.resultList.setSelection(panel.idolsScrollPos);
                panel.dismissLoading();
                panel.finishLoading(false, 2);
                break;
            }
            panel.loadingIdols = false;
            break;
        case 8:
            if(panel.currentTab == 2)
            {
                panel.dismissLoading();
                panel.finishLoading(false, 2);
                break;
            }
            panel.loadingIdols = false;
            break;
        case 9:
            // A failed search only hides loading; the list stays hidden.
            if(panel.searching)
                panel.loadingLayout.setVisibility(View.GONE);
            break;
        case 10:
            if(panel.searching)
            {
                // No results, including a parse failure that added none, show the no-match text.
                if(panel.searchResults.size() <= 0)
                {
                    panel.resultList.setVisibility(View.GONE);
                    panel.emptyTextView.setVisibility(View.VISIBLE);
                    panel.emptyTextView.setText(R.string.friend_search_null);
                    panel.loadingLayout.setVisibility(View.GONE);
                } else
                {
                    panel.emptyTextView.setVisibility(View.GONE);
                    // The search adapter wraps searchResults itself, which exitSearch clears in
                    // place, so one adapter serves every later search.
                    if(panel.searchAdapter == null)
                        panel.searchAdapter = new FriendListAdapter(panel.context, panel.searchResults);
                    FriendListAdapter adapter = panel.searchAdapter;
                    panel.emptyTextView.setVisibility(View.GONE);
                    panel.resultList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    panel.resultList.setAdapter(adapter);
                    panel.loadingLayout.setVisibility(View.GONE);
                }
            }
            break;
        case 11:
            // An avatar arrived for a followers search result; redrawing shows the new label.
            if(panel.currentTab == 1 && panel.searching)
            {
                FriendListAdapter adapter = panel.searchAdapter;
                panel.emptyTextView.setVisibility(View.GONE);
                panel.resultList.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                panel.resultList.setAdapter(adapter);
            }
            break;
        default:
            break;
        }
    }
}
