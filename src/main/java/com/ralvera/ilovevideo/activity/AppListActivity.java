/*
 * Shows the apps in two tabs: tab 1 holds games and tab 2 holds software. Each tab has a ViewPager
 * whose pages are GridViews of pageSize entries, and a row of dots shows the page count and the
 * current page. onCreate sizes the title, tab and bottom bars from the screen height.
 * onWindowFocusChanged works out how many rows fit, which sets pageSize, and starts dataLoader on
 * a new thread when that changes. reloadGames and reloadSoftware replace the lists while holding
 * the activity lock, and buildPages holds the same lock while it splits them into pages. The
 * static helpers take the activity and act only on the views of the visible tab (currentTab).
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppGridAdapter;
import unnamed.AppUtils;
import unnamed.GameDatabase;
import unnamed.ListPagerAdapter;
import unnamed.PrefsKeys;
import unnamed.ScreenMetrics;

public class AppListActivity extends Activity {
	private int category = 0;
	/**
	 * Holds the GridView pages of the games tab; gamePagerAdapter wraps this same list object, and
	 * softwarePages pairs with softwarePagerAdapter in the same way.
	 */
	List gamePages = new ArrayList();
	List softwarePages = new ArrayList();
	int gamePageCount;
	int gameCurrentPage;
	int softwarePageCount;
	int softwareCurrentPage;
	ListPagerAdapter gamePagerAdapter = new ListPagerAdapter(gamePages);
	ListPagerAdapter softwarePagerAdapter = new ListPagerAdapter(softwarePages);
	List gameApps = new ArrayList();
	List softwareApps = new ArrayList();
	boolean gameLoading;
	boolean softwareLoading;
	/**
	 * 1 selects the games tab and 2 the software tab; the activity opens on games.
	 */
	int currentTab = 1;
	private int titleHeight;
	private int tabHeight;
	/**
	 * Raw pixels, not converted from dp, subtracted from the height that the grid may use.
	 */
	private int footerHeight = 14;
	private int bottomHeight;
	/**
	 * Starts at 20 and is replaced by the measured rows times columnCount once the window gets
	 * focus.
	 */
	int pageSize = 20;
	int columnCount = 4;
	private LinearLayout titleLayout;
	private LinearLayout bottomLayout;
	private RelativeLayout tabLayout;
	private RelativeLayout gameTab;
	private RelativeLayout softwareTab;
	private View gameSelectedView;
	private View gameNormalView;
	private View softwareSelectedView;
	private View softwareNormalView;
	ViewPager gamePager;
	ViewPager softwarePager;
	TextView emptyText;
	LinearLayout loadingLayout;
	LinearLayout pageFlagLayout;
	AdapterView.OnItemClickListener itemClickListener = new AppListItemClickListener(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new AppListPageChangeListener(
			this);
	private View.OnClickListener gameTabClickListener = new AppListGameTabClickListener(
			this);
	private View.OnClickListener softwareTabClickListener = new AppListSoftwareTabClickListener(
			this);
	private View.OnClickListener titleClickListener = new AppListCloseListener(this);
	Handler uiHandler = new AppListHandler(this);
	Runnable dataLoader = new AppListLoadTask(this);
	/**
	 * Set by onPause and onDestroy, and cleared by onResume.
	 */
	boolean paused;
	private BroadcastReceiver updateReceiver = new AppListUpdateReceiver(
			this);
	private int windowTop;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);

		// The receiver is registered here and unregistered in onDestroy, so it lives as long as
		// the activity.
		IntentFilter filter = new IntentFilter(MainActivity.BROADCAST_ACTION);
		registerReceiver(updateReceiver, filter);
		ScreenMetrics.loadScreenMetrics(this);

		titleLayout = (LinearLayout) findViewById(R.id.applist_title_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.applist_bttom);
		tabLayout = (RelativeLayout) findViewById(R.id.applist_tabLayout);
		gameTab = (RelativeLayout) findViewById(R.id.tab_mygame);
		softwareTab = (RelativeLayout) findViewById(R.id.tab_mysoftware);
		gameSelectedView = findViewById(R.id.applist_game_sel);
		gameNormalView = findViewById(R.id.applist_game_nor);
		softwareSelectedView = findViewById(R.id.applist_software_sel);
		softwareNormalView = findViewById(R.id.applist_software_nor);
		gamePager = (ViewPager) findViewById(R.id.content_mygame);
		gamePager.setOnPageChangeListener(pageChangeListener);
		softwarePager = (ViewPager) findViewById(R.id.content_mysoftware);
		softwarePager.setOnPageChangeListener(pageChangeListener);
		emptyText = (TextView) findViewById(R.id.applist_nulllist);
		loadingLayout = (LinearLayout) findViewById(R.id.applist_loading);
		pageFlagLayout = (LinearLayout) findViewById(R.id.applist_pageFlag);

		gameTab.setOnClickListener(gameTabClickListener);
		softwareTab.setOnClickListener(softwareTabClickListener);
		titleLayout.setOnClickListener(titleClickListener);

		// Each LayoutParams object is edited in place to a fixed share of the screen height; on an
		// 800 px screen that is 60 px for the title, 54 px for the tabs (54.4 truncated) and 40 px
		// for the bottom bar (40.8 truncated).
		ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
		titleHeight = (int) (0.075F * ScreenMetrics.screenHeight);
		lp.height = titleHeight;

		lp = tabLayout.getLayoutParams();
		tabHeight = (int) (0.068F * ScreenMetrics.screenHeight);
		lp.height = tabHeight;

		lp = bottomLayout.getLayoutParams();
		bottomHeight = (int) (0.051F * ScreenMetrics.screenHeight);
		lp.height = bottomHeight;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		paused = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// On every resume this reapplies the current tab, so a tab whose list is still empty
		// starts loading again.
		selectTab(currentTab);
	}

	final void selectTab(int index) {
		currentTab = index;

		// Any index other than 1 shows the software views, but the switch below acts only on 1 and
		// 2.
		boolean game = index == 1;

		gameSelectedView.setVisibility(game ? View.VISIBLE : View.GONE);
		gameNormalView.setVisibility(game ? View.GONE : View.VISIBLE);

		softwareSelectedView.setVisibility(game ? View.GONE : View.VISIBLE);
		softwareNormalView.setVisibility(game ? View.VISIBLE : View.GONE);

		gamePager.setVisibility(game ? View.VISIBLE : View.GONE);
		softwarePager.setVisibility(game ? View.GONE : View.VISIBLE);

		// 当前界面展示的页数
		pageFlagLayout.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);

		// 页面init
		switch (index) {
		case 1:
			// A load starts only when the tab's list is empty and its loading flag is clear.
			// Otherwise the dots are rebuilt from the stored page count and page.
			if (gameApps.size() == 0) {
				if (!gameLoading) {
					loadingLayout.setVisibility(View.VISIBLE);
					pageFlagLayout.setVisibility(View.GONE);
					new Thread(dataLoader).start();
				} else {
					// A load is still under way (the handler clears the flag when it ends): only
					// the loading view is shown here, and no new thread is started.
					loadingLayout.setVisibility(View.VISIBLE);
				}
			} else {
				loadingLayout.setVisibility(View.GONE);
				buildPageFlag(gamePageCount, gameCurrentPage);
			}
			break;
		case 2:
			if (softwareApps.size() == 0) {
				if (!softwareLoading) {
					loadingLayout.setVisibility(View.VISIBLE);
					pageFlagLayout.setVisibility(View.GONE);
					new Thread(dataLoader).start();
				} else {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			} else {
				loadingLayout.setVisibility(View.GONE);
				buildPageFlag(softwarePageCount, softwareCurrentPage);
			}
			break;
		}
	}

	/**
	 * Makes one dot per page. Every dot except the last gets a 10 px right margin, so 3 pages give
	 * 3 dots with 2 gaps. Then the current dot is marked.
	 */
	private void buildPageFlag(int pageCount, int pageCurrent) {
		if (pageFlagLayout != null) {
			pageFlagLayout.setVisibility(View.VISIBLE);
			pageFlagLayout.removeAllViews();
			for (int i = 0; i < pageCount; i++) {
				boolean hasNext = (i != pageCount - 1);
				ImageView v = new ImageView(this);
				v.setImageResource(R.drawable.page_nor);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (hasNext) {
					lp.setMargins(0, 0, 10, 0);
				}
				pageFlagLayout.addView(v, lp);
			}

			selectPageFlag(pageCurrent, pageFlagLayout);
		}
	}

	/**
	 * Casts every child to ImageView, so the layout must hold only the dots made by buildPageFlag.
	 * An index outside 0..childCount-1, such as -1, leaves every dot unselected.
	 */
	public static void selectPageFlag(int index, LinearLayout pageLayout) {
		int childCount = pageLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView v = (ImageView) pageLayout.getChildAt(i);
			v.setImageResource(i == index ? R.drawable.page_sel
					: R.drawable.page_nor);
		}
	}

	// 列表为空时显示提示
	static void showEmptyList(AppListActivity activity, int tab) {
		// Does nothing when the tab is not the one on screen, so a background load cannot hide the
		// visible pager.
		if (tab == activity.currentTab) {
			if (tab == 1) {
				activity.gamePager.setVisibility(View.GONE);
			} else {
				activity.softwarePager.setVisibility(View.GONE);
			}
			activity.emptyText.setVisibility(View.VISIBLE);
		}
	}

	// 按每页个数把列表分成若干GridView页
	static void buildPages(AppListActivity activity, int tab) {
		List apps;
		List pages;
		ListPagerAdapter adapter;
		ViewPager pager;
		int pageCount;
		int currentPage;
		if (tab == 1) {
			apps = activity.gameApps;
			pages = activity.gamePages;
			adapter = activity.gamePagerAdapter;
			pager = activity.gamePager;
			int pageSize = activity.pageSize;
			if (apps != null) {
				int size = apps.size();
				// Rounds the page count up: 45 apps with pageSize 20 give 45/20 = 2 with remainder
				// 5, so 3 pages.
				pageCount = size / pageSize;
				if (size % pageSize != 0) {
					pageCount++;
				}
			} else {
				pageCount = 0;
			}
			activity.gamePageCount = pageCount;
			// Pulls the saved page back into range after the list shrinks: page 4 with 3 pages
			// becomes 2. An empty list gives -1.
			if (activity.gameCurrentPage > pageCount - 1) {
				activity.gameCurrentPage = pageCount - 1;
			}
			currentPage = activity.gameCurrentPage;
		} else {
			apps = activity.softwareApps;
			pages = activity.softwarePages;
			adapter = activity.softwarePagerAdapter;
			pager = activity.softwarePager;
			int pageSize = activity.pageSize;
			if (apps != null) {
				int size = apps.size();
				pageCount = size / pageSize;
				if (size % pageSize != 0) {
					pageCount++;
				}
			} else {
				pageCount = 0;
			}
			activity.softwarePageCount = pageCount;
			if (activity.softwareCurrentPage > pageCount - 1) {
				activity.softwareCurrentPage = pageCount - 1;
			}
			currentPage = activity.softwareCurrentPage;
		}

		// The old pages are dropped and the adapter told before the new ones are built, so the
		// pager never shows a mix of old and new grids.
		synchronized (pages) {
			pages.clear();
			adapter.notifyDataSetChanged();
		}

		int pageSize = activity.pageSize;
		// This is the same lock that reloadGames and reloadSoftware hold while they replace the
		// list, so the list is not swapped in the middle of splitting.
		synchronized (activity) {
			int size = apps.size();
			for (int page = 0; page < pageCount; page++) {
				List pageApps = new ArrayList();
				int start = page * pageSize;
				// Stops at the end of the list or after pageSize items; with 45 apps and pageSize
				// 20, page 2 takes indices 40 to 44.
				for (int i = start; i < size && i - start < pageSize; i++) {
					pageApps.add(apps.get(i));
				}
				AppGridAdapter gridAdapter = new AppGridAdapter(activity, pageApps);
				gridAdapter.prepare();
				GridView grid = new GridView(activity);
				grid.setSelector(R.drawable.notification_icon);
				grid.setVerticalScrollBarEnabled(false);
				grid.setHorizontalScrollBarEnabled(false);
				grid.setVerticalSpacing(AppUtils.dpToPx(8));
				grid.setOnItemClickListener(activity.itemClickListener);
				grid.setNumColumns(activity.columnCount);
				grid.setAdapter(gridAdapter);
				gridAdapter.notifyDataSetChanged();
				pages.add(grid);
			}
			adapter.notifyDataSetChanged();
			pager.setAdapter(adapter);
		}

		// Only the visible tab rebuilds its dots and moves its pager to the saved page.
		if (activity.currentTab == tab) {
			activity.buildPageFlag(pageCount, currentPage);
			pager.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			pager.setCurrentItem(currentPage);
		}
	}

	static void clearAppList(AppListActivity activity, int tab) {
		if (tab == 1) {
			synchronized (activity.gameApps) {
				activity.gameApps.clear();
			}
		} else {
			synchronized (activity.softwareApps) {
				activity.softwareApps.clear();
			}
		}
		// Hides the dots only when the cleared tab is the one on screen.
		if (tab == activity.currentTab) {
			activity.pageFlagLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a load like selectTab does, but without checking the tab's loading flag.
	 */
	static void startLoading(AppListActivity activity) {
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.pageFlagLayout.setVisibility(View.GONE);
		new Thread(activity.dataLoader).start();
	}

	public final void reloadGames() {
		synchronized (this) {
			// Empties the old list object before the reference is pointed at the list that
			// GameDatabase returns.
			gameApps.clear();
			gameApps = GameDatabase.getGamesByLevel(category);
		}
	}

	public final void reloadSoftware() {
		synchronized (this) {
			softwareApps.clear();
			// When PrefsKeys.hasSoftwareFlag reports false, the installed apps are refreshed and
			// the flag is set, so later calls skip the refresh while the flag stays set.
			if (!PrefsKeys.hasSoftwareFlag(this)) {
				AppEntry.refreshInstalledApps();
				PrefsKeys.setSoftwareFlag(this);
			}
			softwareApps = GameDatabase.getGamesByPlatform(category);
		}
	}

	/**
	 * Runs when focus is gained and when it is lost; data is reloaded only if the result changes
	 * pageSize.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame, which is the height taken by the status bar, is removed
		// from the screen height along with every bar.
		windowTop = frame.top;

		int gridHeight = ScreenMetrics.screenHeight - windowTop - titleHeight
				- tabHeight - footerHeight - bottomHeight;

		int mIconTextSizeNormal = (ScreenMetrics.screenHeight <= 480) ? AppUtils
				.dpToPx(10) : AppUtils.dpToPx(11);
		Paint textPaint = new Paint();
		textPaint.setTextSize(mIconTextSizeNormal);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// 计算每个item的高度
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		// Screens taller than 480 px allow two lines of label text per cell, and smaller screens
		// allow one, plus a smaller icon allowance.
		int cellHeight = (ScreenMetrics.screenHeight > 480) ? textHeight * 2
				: textHeight;
		cellHeight += (ScreenMetrics.screenHeight <= 480) ? AppUtils
				.dpToPx(51) : AppUtils.dpToPx(56);
		// 每个item上下有空间
		cellHeight += AppUtils.dpToPx(8);

		// 计算每页个数
		int oldSize = pageSize;
		// 行数
		int rowNum = gridHeight / cellHeight;
		pageSize = rowNum * columnCount;

		// 重新加载数据
		if (oldSize != pageSize) {
			loadingLayout.setVisibility(View.VISIBLE);
			pageFlagLayout.setVisibility(View.GONE);
			new Thread(dataLoader).start();
		}
	}
}
