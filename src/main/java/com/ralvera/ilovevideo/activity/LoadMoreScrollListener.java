package com.ralvera.ilovevideo.activity;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvera.ilovevideo.R;

/**
 * Loads the next page when scrolling stops at the last row, unless that tab is loading or has no
 * more.
 */
final class LoadMoreScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final FriendListPanel panel;

    LoadMoreScrollListener(FriendListPanel friendlistpanel)
    {
        panel = friendlistpanel;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        switch(i)
        {
        // State 0 is idle. The scroll position is saved here so switchTab can restore it.
        case 0:
            if(panel.resultList.getCount() == 0)
                return;
            boolean flag;
            boolean flag1;
            if(panel.currentTab == 1)
            {
                flag = panel.loadingFollowers;
                // For followers, more exist while the shown count is below the server's
                // total_number.
                flag1 = panel.resultList.getCount() < panel.totalFollowers;
                panel.followersScrollPos = abslistview.getFirstVisiblePosition();
            } else
            {
                flag = panel.loadingIdols;
                flag1 = panel.idolsHasNext;
                panel.idolsScrollPos = abslistview.getFirstVisiblePosition();
            }
            if(panel.resultList.getLastVisiblePosition() != abslistview.getCount() - 1 || flag || !flag1)
                return;
            Log.i("WeiboFriend", "----------\u52A0\u8F7D\u4E0B\u4E00\u9875");
            View view = ((LayoutInflater)panel.context.getSystemService("layout_inflater")).inflate(R.layout.videolist_loading, null);
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.loadingLayout);
            ((LinearLayout.LayoutParams)linearlayout.getLayoutParams()).setMargins(0, 0, 0, 2);
            // A full-size overlay covering the list during an append load; the handler or
            // switchTab dismisses it.
            panel.loadingPopup = new PopupWindow(view, -1, -1);
            panel.loadingPopup.showAtLocation(panel.loadingLayout, 48, 0, 0);
            panel.loadNextPage(false);
            return;
        }
    }
}
