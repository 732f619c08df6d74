/*
 * Starts a load-more when scrolling stops with the last row visible, showing a full-screen overlay
 * until the handler or a tab switch dismisses it.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvera.ilovevideo.R;

final class LoadMoreScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final FriendListPanel panel;

    LoadMoreScrollListener(FriendListPanel panel)
    {
        this.panel = panel;
    }

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    public final void onScrollStateChanged(AbsListView listView, int scrollState)
    {
        switch(scrollState)
        {
        // The scroll position is saved when scrolling stops, so switchTab can restore it.
        case SCROLL_STATE_IDLE:
            // An empty list has nothing to extend.
            if(panel.resultList.getCount() == 0)
                return;
            boolean loading;
            boolean hasMore;
            if(panel.currentTab == 1)
            {
                loading = panel.loadingFollowers;
                // Followers have more while fewer rows than totalFollowers are shown, so 40 rows
                // of 45 loads again; idols use the hasnext flag.
                hasMore = panel.resultList.getCount() < panel.totalFollowers;
                panel.followersScrollPos = listView.getFirstVisiblePosition();
            } else
            {
                loading = panel.loadingIdols;
                hasMore = panel.idolsHasNext;
                panel.idolsScrollPos = listView.getFirstVisiblePosition();
            }
            // Loads only when the last row is visible, no load is running for this tab and more
            // rows remain.
            if(panel.resultList.getLastVisiblePosition() != listView.getCount() - 1 || loading || !hasMore)
                return;
            Log.i("WeiboFriend", "----------\u52A0\u8F7D\u4E0B\u4E00\u9875");
            View view = ((LayoutInflater)panel.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.videolist_loading, null);
            LinearLayout loadingLayout = (LinearLayout)view.findViewById(R.id.loadingLayout);
            ((LinearLayout.LayoutParams)loadingLayout.getLayoutParams()).setMargins(0, 0, 0, 2);
            panel.loadingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Placed at the top of the window that holds the panel's loading layout.
            panel.loadingPopup.showAtLocation(panel.loadingLayout, Gravity.TOP, 0, 0);
            // An append load, so success reuses the adapter and restores the saved row.
            panel.loadNextPage(false);
            return;
        }
    }
}
