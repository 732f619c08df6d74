/*
 * onCreate inflates the layout and gives every view the picker needs to a FriendListPanel. It then
 * attaches the panel's listeners to those views and finally shows the panel's current tab. The
 * activity itself holds no other state; search, tab switching, list paging and returning the
 * result all go through the panel's listeners.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;

/**
 * Picks the friends to mention in a share: Sina followers on tab 1, Tencent idols on tab 2, with
 * a name search. It returns the chosen names to ShareActivity under "sina" and "tencent".
 */
public class WeiboFriend extends Activity {
    FriendListPanel panel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_friend);
        panel = new FriendListPanel(this);
        // Views are stored in panel fields through casts, and each cast must match the view type
        // in weibo_friend. Otherwise onCreate throws a ClassCastException.
        panel.searchInput = (EditText) findViewById(R.id.friend_search_input);
        panel.searchIcon = findViewById(R.id.friend_search);
        panel.loadingSpinner = (ImageView) findViewById(R.id.friend_search_loading);
        panel.cancelSearchLayout = (RelativeLayout) findViewById(R.id.friend_search_cancel);
        panel.followersLayout = (RelativeLayout) findViewById(R.id.friend_tab_followers);
        panel.idolsLayout = (RelativeLayout) findViewById(R.id.friend_tab_idols);
        panel.followersIndicator = findViewById(R.id.friend_followers_indicator);
        panel.followersHighlight = findViewById(R.id.friend_followers_highlight);
        panel.followersDivider = findViewById(R.id.friend_followers_divider);
        panel.idolsIndicator = findViewById(R.id.friend_idols_indicator);
        panel.resultList = (ListView) findViewById(R.id.friend_list);
        panel.loadingLayout = (LinearLayout) findViewById(R.id.friend_loading);
        panel.emptyTextView = (TextView) findViewById(R.id.friend_empty);

        // Close and done are looked up only to attach listeners; the panel keeps no reference to
        // them.
        findViewById(R.id.friend_close).setOnClickListener(panel.closeListener);
        findViewById(R.id.friend_done).setOnClickListener(panel.doneListener);
        panel.searchIcon.setOnClickListener(panel.searchClickListener);
        panel.cancelSearchLayout.setOnClickListener(panel.cancelSearchListener);
        // The same back-key listener is set on the search box and the result list, so the back key
        // behaves the same whichever of them has focus.
        panel.searchInput.setOnKeyListener(panel.backKeyListener);
        panel.followersLayout.setOnClickListener(panel.followersTabListener);
        panel.idolsLayout.setOnClickListener(panel.idolsTabListener);
        panel.resultList.setOnKeyListener(panel.backKeyListener);
        // The scroll and item listeners go on the shared result list, which serves both tabs and
        // the search results.
        panel.resultList.setOnScrollListener(panel.scrollListener);
        panel.resultList.setOnItemClickListener(panel.itemClickListener);
        // This is called only after every view field and listener has been assigned, so the first
        // tab appears with the panel fully wired.
        panel.switchTab(panel.currentTab);
    }

}
