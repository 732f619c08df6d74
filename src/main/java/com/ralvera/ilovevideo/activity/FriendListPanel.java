package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FriendListAdapter;
import unnamed.WeiboManager;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.ItemKey;

/**
 * Panel behind a two-tab friend picker: tab 1 is the followers list loaded through WeiboManager,
 * tab 2 the idols list loaded through TencentWeiboManager. UI fields are public so the hosting
 * activity can bind them; loading flags and lists are read by the listener classes.
 */
public final class FriendListPanel
{
    Context context;
    public TextView titleView;
    public LinearLayout contentLayout;
    public LinearLayout searchBarLayout;
    public RelativeLayout normalBarLayout;
    public LinearLayout tabBarLayout;
    public LinearLayout footerLayout;
    public LinearLayout loadingLayout;
    public TextView countView;
    public EditText searchInput;
    public ListView resultList;
    public ImageView loadingSpinner;
    public RelativeLayout emptyStateLayout;
    public TextView emptyTextView;
    public RelativeLayout followersLayout;
    public View followersHighlight;
    public View followersDivider;
    public View followersIndicator;
    public View idolsIndicator;
    public RelativeLayout idolsLayout;
    public View searchIcon;
    ArrayList followers;
    public int currentTab;
    FriendListAdapter followersAdapter;
    int followersScrollPos;
    boolean loadingFollowers;
    boolean loadingIdols;
    FriendListAdapter idolsAdapter;
    PopupWindow loadingPopup;
    int totalFollowers;
    private int pageCursor;
    boolean idolsHasNext;
    int idolsOffset;
    int idolsScrollPos;
    ArrayList idols;
    ArrayList searchResults;
    String searchQueryFollowers;
    String searchQueryIdols;
    boolean searching;
    private String avatarSizeSuffix;
    List selectedFollowers;
    List selectedIdols;
    FriendListAdapter searchAdapter;
    Handler handler;
    public android.view.View.OnKeyListener backKeyListener;
    public android.view.View.OnClickListener followersTabListener;
    public android.view.View.OnClickListener idolsTabListener;
    public android.view.View.OnClickListener closeListener;
    public android.widget.AbsListView.OnScrollListener scrollListener;
    public android.widget.AdapterView.OnItemClickListener itemClickListener;
    public android.view.View.OnClickListener searchClickListener;
    public android.view.View.OnClickListener refreshClickListener;
    public android.view.View.OnClickListener clearClickListener;

    public FriendListPanel(Context context1)
    {
        followers = new ArrayList();
        idols = new ArrayList();
        searchResults = new ArrayList();
        // Tab numbers are 1 and 2 throughout; any other value falls through the switches and is
        // treated as tab 2 wherever code tests only for 1.
        currentTab = 1;
        avatarSizeSuffix = "/50";
        selectedFollowers = new ArrayList();
        selectedIdols = new ArrayList();
        // Created on the constructing thread, so background callbacks that post to it have their
        // UI work run on that thread's looper.
        handler = new PanelHandler(this);
        backKeyListener = new BackKeyListener(this);
        followersTabListener = new FollowersTabListener(this);
        idolsTabListener = new IdolsTabListener(this);
        closeListener = new CloseClickListener(this);
        scrollListener = new LoadMoreScrollListener(this);
        itemClickListener = new SelectItemListener(this);
        searchClickListener = new SearchClickListener(this);
        clearClickListener = new SendResultListener(this);
        refreshClickListener = new RefreshClickListener2(this);
        context = context1;
    }

    /**
     * Builds an idols-style item from keys "head", "nick" and "name"; missing keys become empty
     * strings, and the avatar still gets the size suffix.
     */
    ItemKey parseUser(JSONObject jsonobject)
    {
        ItemKey itemkey = new ItemKey();
        itemkey.label = (new StringBuilder(String.valueOf(jsonobject.optString("head", "")))).append(avatarSizeSuffix).toString();
        itemkey.name = jsonobject.optString("nick", "");
        itemkey.id = jsonobject.optString("name", "");
        return itemkey;
    }

    static String buildMentionText(List list, int i)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int j = 0;
        do
        {
            if(j >= list.size())
            {
                return stringbuffer.toString();
            }
            ItemKey itemkey = (ItemKey)list.get(j);
            stringbuffer.append("@");
            stringbuffer.append(i != 2 ? itemkey.name : itemkey.id);
            stringbuffer.append(" ");
            j++;
        } while(true);
    }

    /**
     * Shows the given tab, reusing its loaded list or starting a first load when the list is
     * empty. An open load-more popup is closed first so it does not remain over the other tab.
     */
    void switchTab(int i)
    {
        boolean flag;
        if(loadingPopup != null)
        {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
        flag = false;
        if(i == 1)
            flag = true;
        followersIndicator.setVisibility(flag ? 0 : 8);
        followersHighlight.setVisibility(flag ? 8 : 0);
        followersDivider.setVisibility(flag ? 8 : 0);
        idolsIndicator.setVisibility(flag ? 0 : 8);
        switch(i)
        {
        case 1:
			// A load already in flight will post its own result, so only the spinner is shown
			// here.
			if (loadingFollowers) {
				emptyTextView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
			} else if (followers.size() == 0) {
				emptyTextView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
				// A refresh load; its result message replaces the adapter.
				loadNextPage(true);
			} else {
				if (followersAdapter == null)
					followersAdapter = new FriendListAdapter(context,
							followers);
				FriendListAdapter adapter = followersAdapter;
				emptyTextView.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				// The list may have grown since the adapter was last attached, so it is refreshed
				// before being set again.
				adapter.notifyDataSetChanged();
				resultList.setAdapter(adapter);
				// Restores the scroll position saved when scrolling last stopped on this tab.
				resultList.setSelection(followersScrollPos);
			}
			return;
        case 2:
			if (loadingIdols) {
				emptyTextView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
			} else if (idols.size() == 0) {
				emptyTextView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
				loadNextPage(true);
			} else {
				if (idolsAdapter == null)
					idolsAdapter = new FriendListAdapter(context,
							idols);
				FriendListAdapter adapter = idolsAdapter;
				emptyTextView.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				resultList.setAdapter(adapter);
				resultList.setSelection(idolsScrollPos);
			}
        }
    }

    /**
     * Adds or removes the item in the current tab's selection list according to its selected flag.
     * Duplicates are never added.
     */
    void updateSelection(ItemKey itemkey)
    {
        List selected = selectedFollowers;
        List source = followers;
        if(currentTab == 2)
        {
            selected = selectedIdols;
            source = idols;
        }
        // while searching, mirror the change onto the matching item of the loaded list
        if(searching && source.contains(itemkey))
            ((ItemKey)source.get(itemkey.position)).enabled = itemkey.enabled;
        if(itemkey.enabled)
        {
            if(!selected.contains(itemkey))
                selected.add(itemkey);
        } else
        {
            selected.remove(itemkey);
        }
    }

    /**
     * Runs a name search for the current tab. Followers use an async request bounded by
     * totalFollowers, idols a background thread. Both report through handler message 10, or 9 on a
     * failed request.
     */
    void search(String query)
    {
        setSearchLoading(true);
        emptyTextView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        if(currentTab == 1)
        {
            SearchRequestListener searchrequestlistener = new SearchRequestListener(this);
            WeiboManager.getInstance().searchUsers(query, totalFollowers, searchrequestlistener);
            searchQueryFollowers = query;
        } else
        {
            SearchRunnable searchrunnable = new SearchRunnable(this, query);
            new Thread(searchrunnable).start();
            searchQueryIdols = query;
        }
    }

    /**
     * Enters search mode: from now on the list shows search results, until exitSearch.
     */
    static void clearResults(FriendListPanel panel)
    {
        panel.searching = true;
    }

    /**
     * Hides the spinner and clears the tab's loading flag; with showEmpty the list is replaced by
     * the empty-state text.
     */
    void finishLoading(boolean showEmpty, int tab)
    {
        loadingLayout.setVisibility(View.GONE);
        if(showEmpty)
        {
            resultList.setVisibility(View.GONE);
            emptyTextView.setText(R.string.null_textview);
            emptyTextView.setVisibility(View.VISIBLE);
        }
        if(tab == 1)
            loadingFollowers = false;
        else
            loadingIdols = false;
    }

    /**
     * While searching, the spinner replaces the normal bar and search icon; otherwise the reverse.
     */
    private void setSearchLoading(boolean flag)
    {
        int i;
        byte byte0;
        ImageView imageview = loadingSpinner;
        if(flag)
            i = 0;
        else
            i = 8;
        imageview.setVisibility(i);
        RelativeLayout relativelayout = normalBarLayout;
        if(flag)
            byte0 = 8;
        else
            byte0 = 0;
        relativelayout.setVisibility(byte0);
        View view = searchIcon;
        int j;
        if(flag)
            j = 8;
        else
            j = 0;
        view.setVisibility(j);
    }

    /**
     * Reads one page of followers into page and returns true only if at least one user was read.
     * Runs on the request callback thread, not the UI thread, so the handler appends page to
     * followers. Any parse failure returns false and leaves earlier pages untouched.
     */
    boolean parseFollowersPage(String s, List page)
    {
        boolean flag;
        int j;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            totalFollowers = jsonobject.optInt("total_number", 0);
            JSONArray jsonarray = jsonobject.optJSONArray("users");
            if(jsonarray == null || jsonarray.length() <= 0)
            {
                flag = false;
            } else
            {
                // Positions continue from the current size, e.g. with 20 loaded the next page
                // starts at 20.
                int i = followers.size();
                j = 0;
                for(int k = 0; k < jsonarray.length(); k++)
                {
                    JSONObject jsonobject2 = jsonarray.getJSONObject(k);
                    if(jsonobject2 == null)
                        continue;
                    ItemKey  object = new ItemKey();
                    object.label = jsonobject2.optString("profile_image_url", "");
                    object.name = jsonobject2.optString("screen_name", "");
                    object.id = jsonobject2.optString("id", "");
                    object.rank = j + i;
                    page.add(object);
                    j++;
                }

                // The cursor advances by the count added, e.g. 20 added moves it from 0 to 20.
                // The next loadFriends call receives this value.
                pageCursor = pageCursor + j;
                return j > 0;
            }
        }
        catch(Exception exception)
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Reads one page of idols into page, which the handler appends to idols. Returns false when
     * "ret" is not 0, "data" or "info" is missing or empty, or parsing throws. Runs on a worker
     * thread.
     */
    boolean parseIdolsPage(String s, List page)
    {
        boolean flag;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            if(jsonobject.optInt("ret", 1) != 0)
            {
                flag = false;
            } else
            {
                JSONObject jsonobject1 = jsonobject.optJSONObject("data");
                if(jsonobject1 == null)
                {
                    flag = false;
                } else
                {
                    // A "hasnext" of 0 means more pages exist; a missing key counts as no more.
                    idolsHasNext = 0 == jsonobject1.optInt("hasnext", 1);
                    JSONArray jsonarray = jsonobject1.optJSONArray("info");
                    if(jsonarray == null || jsonarray.length() <= 0)
                    {
                        flag = false;
                    } else
                    {
                        int i = idols.size();
                        int j = 0;
                        for(int k = 0; k < jsonarray.length(); k++)
                        {
                            JSONObject jsonobject2 = jsonarray.getJSONObject(k);
                            if(jsonobject2 == null)
                                continue;
                            ItemKey  object = parseUser(jsonobject2);
                            object.rank = j + i;
                            page.add(object);
                            j++;
                        }

                        // The offset counts only items actually added, so the next fetch starts
                        // after them.
                        idolsOffset = j + idolsOffset;
                        return j > 0;
                    }
                }
            }
        }
        catch(Exception exception)
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Starts loading the next page for the current tab. The flag marks a refresh, which rebuilds
     * the adapter, as against an append; it decides which handler messages are sent.
     */
    void loadNextPage(boolean flag)
    {
        loadingLayout.setVisibility(View.VISIBLE);
        switch(currentTab)
        {
        case 1:
		loadingFollowers = true;
		FollowersRequestListener followersrequestlistener = new FollowersRequestListener(
				this, flag);
		WeiboManager.getInstance().loadFriends(pageCursor,
				followersrequestlistener);
		break;
        case 2:
		loadingIdols = true;
		Thread thread = new Thread(new IdolsRunnable(this, flag));
		thread.start();
		return;
        }
    }

    /**
     * While searching the list shows search results, whatever the tab.
     */
    List getDisplayedList()
    {
        return searching ? searchResults : currentTab == 1 ? followers : idols;
    }

    String getFollowersMentionText()
    {
        return buildMentionText(selectedFollowers, 1);
    }

    String getIdolsMentionText()
    {
        return buildMentionText(selectedIdols, 2);
    }

    /**
     * Leaves search mode, drops results and keeps only selections still present in the loaded list
     * of the current tab, then redraws that tab.
     */
    public final void exitSearch()
    {
        searching = false;
        // Locked because SearchRunnable adds to this list under the same monitor from its worker
        // thread.
        synchronized(searchResults)
        {
            searchResults.clear();
        }
        if(currentTab == 1)
        {
            // Walks backwards so removing by index does not skip the next element.
            for(int j = -1 + selectedFollowers.size(); j >= 0; j--)
            {
                ItemKey itemkey2 = (ItemKey)selectedFollowers.get(j);
                if(!followers.contains(itemkey2))
                    selectedFollowers.remove(j);
            }

        } else
        {
            for(int i = -1 + selectedIdols.size(); i >= 0; i--)
            {
                ItemKey itemkey1 = (ItemKey)selectedIdols.get(i);
                if(!idols.contains(itemkey1))
                    selectedIdols.remove(i);
            }

        }
        setSearchLoading(false);
        switchTab(currentTab);
    }

    public final void dismissLoading()
    {
        if(loadingPopup != null)
        {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }


}
