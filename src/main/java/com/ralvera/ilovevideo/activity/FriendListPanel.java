/*
 * Drives a two-tab friend picker: tab 1 pages followers through an async request, tab 2 pages
 * idols on a background thread, and each parsed page goes to a handler that appends it and redraws
 * the shared list view. switchTab and the scroll listener start loads after checking the tab's
 * loading flag, and cursors advance as pages are parsed. Search mode swaps the list over to
 * searchResults while each tab keeps its own selections. exitSearch drops selections missing from
 * the loaded list and redraws the tab. Selections become mention text, by name on tab 1 and by id
 * on tab 2.
 */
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

public final class FriendListPanel
{
    Context context;
    public TextView titleView;
    public LinearLayout contentLayout;
    public LinearLayout searchBarLayout;
    public RelativeLayout cancelSearchLayout;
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
    /**
     * Loaded followers in page order; only the handler appends to it, and search and selection
     * code index into it by item.position.
     */
    ArrayList followers;
    /**
     * 1 is the followers tab and 2 the idols tab; the tab listeners set it before calling
     * switchTab, and loads and selection branch on it.
     */
    public int currentTab;
    FriendListAdapter followersAdapter;
    /**
     * First visible row of the followers list, saved when scrolling stops and restored by
     * switchTab and after an appended page.
     */
    int followersScrollPos;
    /**
     * True while a followers page request is outstanding; set by loadNextPage, cleared by
     * finishLoading or the handler.
     */
    boolean loadingFollowers;
    boolean loadingIdols;
    FriendListAdapter idolsAdapter;
    /**
     * Full-screen overlay shown during a load-more; dismissed and nulled on a tab switch or when
     * an append result arrives.
     */
    PopupWindow loadingPopup;
    /**
     * Follower total from the last followers page; the scroll listener loads more only while fewer
     * rows are shown, and search passes it along.
     */
    int totalFollowers;
    /**
     * Offset sent with the next followers request, advanced by the number of users each page adds.
     */
    private int pageCursor;
    /**
     * True when the last idols page reported hasnext as 0; false until an idols page arrives.
     */
    boolean idolsHasNext;
    /**
     * Offset sent to the idols fetch, advanced by each page's count as pageCursor is.
     */
    int idolsOffset;
    int idolsScrollPos;
    ArrayList idols;
    /**
     * Search results for whichever tab is searching; the idols search adds under a lock on this
     * list and exitSearch clears under the same lock.
     */
    ArrayList searchResults;
    String searchQueryFollowers;
    String searchQueryIdols;
    /**
     * While true, the list shows searchResults and handler messages 9 to 11 update the view.
     */
    boolean searching;
    private String avatarSizeSuffix;
    /**
     * Selected items per tab, kept free of duplicates by updateSelection.
     */
    List selectedFollowers;
    List selectedIdols;
    FriendListAdapter searchAdapter;
    /**
     * Created without a Looper argument, so its messages run on the thread that constructs the
     * panel; every worker result goes through it.
     */
    Handler handler;
    public android.view.View.OnKeyListener backKeyListener;
    public android.view.View.OnClickListener followersTabListener;
    public android.view.View.OnClickListener idolsTabListener;
    public android.view.View.OnClickListener closeListener;
    public android.widget.AbsListView.OnScrollListener scrollListener;
    public android.widget.AdapterView.OnItemClickListener itemClickListener;
    public android.view.View.OnClickListener searchClickListener;
    public android.view.View.OnClickListener cancelSearchListener;
    public android.view.View.OnClickListener doneListener;

    /**
     * Builds each listener with a reference back to this panel; the views are not set here and
     * must be assigned through the public fields before any tab switch or load.
     */
    public FriendListPanel(Context context)
    {
        followers = new ArrayList();
        idols = new ArrayList();
        searchResults = new ArrayList();
        currentTab = 1;
        avatarSizeSuffix = "/50";
        selectedFollowers = new ArrayList();
        selectedIdols = new ArrayList();
        handler = new PanelHandler(this);
        backKeyListener = new BackKeyListener(this);
        followersTabListener = new FollowersTabListener(this);
        idolsTabListener = new IdolsTabListener(this);
        closeListener = new CloseClickListener(this);
        scrollListener = new LoadMoreScrollListener(this);
        itemClickListener = new SelectItemListener(this);
        searchClickListener = new SearchClickListener(this);
        doneListener = new SendResultListener(this);
        cancelSearchListener = new CancelSearchClickListener(this);
        this.context = context;
    }

    /**
     * Maps an idols API user: label is head plus avatarSizeSuffix, so head h gives h/50, name is
     * nick and id is name.
     */
    ItemKey parseUser(JSONObject user)
    {
        ItemKey item = new ItemKey();
        item.label = (new StringBuilder(String.valueOf(user.optString("head", "")))).append(avatarSizeSuffix).toString();
        item.name = user.optString("nick", "");
        item.id = user.optString("name", "");
        return item;
    }

    static String buildMentionText(List list, int tab)
    {
        StringBuffer text = new StringBuffer();
        int j = 0;
        do
        {
            if(j >= list.size())
            {
                return text.toString();
            }
            ItemKey item = (ItemKey)list.get(j);
            text.append("@");
            text.append(tab != 2 ? item.name : item.id);
            text.append(" ");
            j++;
        } while(true);
    }

    void switchTab(int tab)
    {
        boolean followersTab;
        // Any load-more overlay from the tab being left is dismissed first.
        if(loadingPopup != null)
        {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
        followersTab = false;
        if(tab == 1)
            followersTab = true;
        // Each indicator view toggles on whether tab 1 is shown.
        followersIndicator.setVisibility(followersTab ? View.VISIBLE : View.GONE);
        followersHighlight.setVisibility(followersTab ? View.GONE : View.VISIBLE);
        followersDivider.setVisibility(followersTab ? View.GONE : View.VISIBLE);
        idolsIndicator.setVisibility(followersTab ? View.VISIBLE : View.GONE);
        switch(tab)
        {
        case 1:
			// A load already running keeps the spinner up; its handler message fills the list
			// later.
			if (loadingFollowers) {
				emptyTextView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
			} else if (followers.size() == 0) {
				emptyTextView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				resultList.setVisibility(View.GONE);
				// An empty list with no load running starts a refresh; loadNextPage reads
				// currentTab, not tab, so currentTab must already equal tab.
				loadNextPage(true);
			} else {
				// Reuses the adapter built by the first refresh and restores the saved scroll row.
				if (followersAdapter == null)
					followersAdapter = new FriendListAdapter(context,
							followers);
				FriendListAdapter adapter = followersAdapter;
				emptyTextView.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				resultList.setAdapter(adapter);
				resultList.setSelection(followersScrollPos);
			}
			return;
        case 2:
			// Idols follow the same three cases as followers.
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
     * Records a checkbox change for the current tab. During search the item comes from
     * searchResults, so its enabled state is copied onto the loaded item at item.position. An
     * enabled item is added once; a disabled one is removed.
     */
    void updateSelection(ItemKey item)
    {
        List selected = selectedFollowers;
        List source = followers;
        if(currentTab == 2)
        {
            selected = selectedIdols;
            source = idols;
        }
        // while searching, mirror the change onto the matching item of the loaded list
        if(searching && source.contains(item))
            ((ItemKey)source.get(item.position)).enabled = item.enabled;
        if(item.enabled)
        {
            if(!selected.contains(item))
                selected.add(item);
        } else
        {
            selected.remove(item);
        }
    }

    /**
     * Runs a name search for the current tab. Followers use an async request bounded by
     * totalFollowers, idols a background thread. Both report through handler message 10, or 9 on a
     * failed request.
     */
    void search(String query)
    {
        // The list and empty text are hidden and loading shown until the result message arrives.
        setSearchLoading(true);
        emptyTextView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        if(currentTab == 1)
        {
            SearchRequestListener listener = new SearchRequestListener(this);
            WeiboManager.getInstance().searchUsers(query, totalFollowers, listener);
            searchQueryFollowers = query;
        } else
        {
            SearchRunnable runnable = new SearchRunnable(this, query);
            new Thread(runnable).start();
            searchQueryIdols = query;
        }
    }

    /**
     * Enters search mode: from now on the list shows search results, until exitSearch.
     */
    static void enterSearch(FriendListPanel panel)
    {
        panel.searching = true;
    }

    /**
     * Ends a load for tab: hides loading, shows the no-content text when showEmpty, and clears
     * that tab's loading flag so the next load may start.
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
     * While searching, the spinner replaces the cancel-search button and search icon; otherwise
     * the reverse.
     */
    private void setSearchLoading(boolean loading)
    {
        int spinnerVisibility;
        int cancelVisibility;
        if(loading)
            spinnerVisibility = View.VISIBLE;
        else
            spinnerVisibility = View.GONE;
        loadingSpinner.setVisibility(spinnerVisibility);
        if(loading)
            cancelVisibility = View.GONE;
        else
            cancelVisibility = View.VISIBLE;
        cancelSearchLayout.setVisibility(cancelVisibility);
        int iconVisibility;
        if(loading)
            iconVisibility = View.GONE;
        else
            iconVisibility = View.VISIBLE;
        searchIcon.setVisibility(iconVisibility);
    }

    /**
     * Reads one page of followers into page and returns true only if at least one user was read.
     * Runs on the request callback thread, not the UI thread, so the handler appends page to
     * followers. Any parse failure returns false and leaves earlier pages untouched.
     */
    boolean parseFollowersPage(String response, List page)
    {
        boolean parsed;
        int added;
        try
        {
            JSONObject json = new JSONObject(response);
            // The total is updated even when the page has no users.
            totalFollowers = json.optInt("total_number", 0);
            JSONArray users = json.optJSONArray("users");
            if(users == null || users.length() <= 0)
            {
                parsed = false;
            } else
            {
                // Ranks continue from the current followers size, so with 40 loaded a page of 20
                // gets ranks 40 to 59.
                int start = followers.size();
                added = 0;
                for(int k = 0; k < users.length(); k++)
                {
                    JSONObject user = users.getJSONObject(k);
                    // Null entries are skipped and count toward neither the rank nor the cursor.
                    if(user == null)
                        continue;
                    ItemKey item = new ItemKey();
                    item.label = user.optString("profile_image_url", "");
                    item.name = user.optString("screen_name", "");
                    item.id = user.optString("id", "");
                    item.rank = added + start;
                    page.add(item);
                    added++;
                }

                // The cursor advances by the count added, e.g. 20 added moves it from 0 to 20.
                // The next loadFriends call receives this value.
                pageCursor = pageCursor + added;
                return added > 0;
            }
        }
        catch(Exception exception)
        {
            parsed = false;
        }
        return parsed;
    }

    /**
     * Reads one page of idols into page, which the handler appends to idols. Returns false when
     * "ret" is not 0, "data" or "info" is missing or empty, or parsing throws. Runs on a worker
     * thread.
     */
    boolean parseIdolsPage(String response, List page)
    {
        boolean parsed;
        try
        {
            JSONObject json = new JSONObject(response);
            // A missing ret counts as failure.
            if(json.optInt("ret", 1) != 0)
            {
                parsed = false;
            } else
            {
                JSONObject data = json.optJSONObject("data");
                if(data == null)
                {
                    parsed = false;
                } else
                {
                    // Set before the info check; a missing hasnext reads as no more pages.
                    idolsHasNext = 0 == data.optInt("hasnext", 1);
                    JSONArray users = data.optJSONArray("info");
                    if(users == null || users.length() <= 0)
                    {
                        parsed = false;
                    } else
                    {
                        // Ranks continue from the current idols size, as for followers.
                        int start = idols.size();
                        int added = 0;
                        for(int k = 0; k < users.length(); k++)
                        {
                            JSONObject user = users.getJSONObject(k);
                            if(user == null)
                                continue;
                            ItemKey item = parseUser(user);
                            item.rank = added + start;
                            page.add(item);
                            added++;
                        }

                        // IdolsRunnable passes this offset to the next fetch.
                        idolsOffset = added + idolsOffset;
                        return added > 0;
                    }
                }
            }
        }
        catch(Exception exception)
        {
            parsed = false;
        }
        return parsed;
    }

    /**
     * Starts loading the next page for the current tab. refresh marks a load that rebuilds
     * the adapter, as against an append; it decides which handler messages are sent.
     */
    void loadNextPage(boolean refresh)
    {
        // This method does not check the tab's loading flag, so callers do.
        loadingLayout.setVisibility(View.VISIBLE);
        switch(currentTab)
        {
        case 1:
		loadingFollowers = true;
		FollowersRequestListener listener = new FollowersRequestListener(
				this, refresh);
		// The cursor is read now; the listener's parse advances it when the page arrives.
		WeiboManager.getInstance().loadFriends(pageCursor,
				listener);
		break;
        case 2:
		loadingIdols = true;
		// The idols fetch blocks, so it runs off the calling thread.
		Thread thread = new Thread(new IdolsRunnable(this, refresh));
		thread.start();
		return;
        }
    }

    /**
     * Search results take precedence over either tab's list.
     */
    List getDisplayedList()
    {
        return searching ? searchResults : currentTab == 1 ? followers : idols;
    }

    /**
     * Followers selections are joined by name.
     */
    String getFollowersMentionText()
    {
        return buildMentionText(selectedFollowers, 1);
    }

    /**
     * Idols selections are joined by id.
     */
    String getIdolsMentionText()
    {
        return buildMentionText(selectedIdols, 2);
    }

    public final void exitSearch()
    {
        searching = false;
        // Locked because the idols search thread adds to this list under the same lock.
        synchronized(searchResults)
        {
            searchResults.clear();
        }
        if(currentTab == 1)
        {
            // Drops selections made in search that are not in the loaded list; the loop runs
            // backward so removal by index skips nothing.
            for(int j = -1 + selectedFollowers.size(); j >= 0; j--)
            {
                ItemKey item = (ItemKey)selectedFollowers.get(j);
                if(!followers.contains(item))
                    selectedFollowers.remove(j);
            }

        } else
        {
            for(int i = -1 + selectedIdols.size(); i >= 0; i--)
            {
                ItemKey item = (ItemKey)selectedIdols.get(i);
                if(!idols.contains(item))
                    selectedIdols.remove(i);
            }

        }
        // Restores the cancel button and search icon, then redraws the tab, starting a load if its
        // list is empty.
        setSearchLoading(false);
        switchTab(currentTab);
    }

    /**
     * Does nothing when no overlay is shown, so the handler may call it after any append result.
     */
    public final void dismissLoading()
    {
        if(loadingPopup != null)
        {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }


}
