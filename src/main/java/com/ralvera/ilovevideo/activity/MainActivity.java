/*
 * Runs the launcher screen, which shows the user's games (tab 1) and other installed apps (tab 2)
 * as paged grids of icons, plus an answers tab (3) and a help walkthrough (mode 0). reloadTab
 * starts a loader thread that fills myGames or otherGames, and buildPages splits a list into
 * per-page GameGridAdapter objects keyed by page index. Only the first page gets a grid at once;
 * the rest are added after a delayed handler message. addGame, removeGame and refreshPages keep
 * the list, the adapters and the grids in step, and distributeGames puts pinned games first on
 * each page. Broadcasts and page-size changes found in onWindowFocusChanged go through
 * onTabDataChanged. mode, the page counts, the current pages and the page maps are shared by all
 * of these, and the lists are also used as locks.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.image.SmartImageView;
import com.ralvera.ilovevideo.model.AppEntry;
import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;
import com.ralvera.ilovevideo.model.WebImageBaseData;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.view.DragGridView;
import com.ralvera.ilovevideo.view.MyScrollLayout;
import com.ralvera.ilovevideo.view.PageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.AppUtils;
import unnamed.GameDatabase;
import unnamed.GameGridAdapter;
import unnamed.GameListStore;
import unnamed.ImageCache;
import unnamed.NetRecoveryDialog;
import unnamed.PrefsKeys;
import unnamed.ScreenMetrics;
import unnamed.UpdateChecker;

/**
 * Serves as the item-click listener for every game grid it builds, so onItemClick must resolve the
 * tapped game from mode and the current page of that mode.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Page containers for tabs 1 and 2. resetTab with release nulls them, and getLayout finds and
	 * wires them again on demand.
	 */
	MyScrollLayout myGameLayout;
	MyScrollLayout otherGameLayout;
	MyScrollLayout helpPages;
	//攻略分页显示的Instance
	MyScrollLayout gonglueLayout;

	private LinearLayout btnSoundoff;
	private LinearLayout btnSpeedup;
	private LinearLayout btnSms;
	private LinearLayout btnHelp;
	LinearLayout myGameBtn;
	LinearLayout otherAppBtn;
	private LinearLayout answerBtn;
	private LinearLayout bottombarBtns;
	private LinearLayout bottombarFold;
	private LinearLayout bottomFoldImg;
	LinearLayout toFoldImg;

	LinearLayout bottomLayout;
	LinearLayout btnsLayout;
	LinearLayout appBottomLayout;
	LinearLayout pageFlag;
	LinearLayout helpPageFlag;
	private LinearLayout glPageFlag;

	ImageView alertMoveImg;
	ImageView appAlertMoveImg;
	private ImageView bottomLogo;
	ImageView imgSoundoff;
	ImageView imgSpeedup;
	ImageView imgSms;
	private ImageView imgHelp;
	private ImageView circleArrows1;
	private ImageView circleArrows2;
	private ImageView circleArrows3;
	ImageView bottomImg;

	TextView tableclassText;
	private TextView loadingText;
	TextView pageNum;
	private TextView pageAftNum;
	private TextView pagePreNum;

	/**
	 * true while the tab 2 loader was the last one started, false after a tab 1 load starts.
	 */
	boolean otherLoading;
	/**
	 * These three flags mirror the stored preference state read in onCreate, where the matching
	 * button image is switched to its selected form.
	 */
	boolean soundOn;
	boolean speedupOn;
	boolean smsOn;

	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Selects both the popup layout and the button mark: types 4 to 6 hide the image area and
	 * bottom bar, type 5 is the first-press hint, and type 6 opens the first-game dialog on
	 * dismiss.
	 */
	int popupType;
	private int popupId;
	/**
	 * Top of the grid cell that was pressed; showPopup adds it to the arrow margin so the arrow
	 * points at that cell.
	 */
	private int firstPressTop;
	/**
	 * Game whose launch is held back while the first-press popup is shown; dismissPopup launches
	 * it only when restoreTab is true.
	 */
	private Game pendingGame;
	private boolean popupShowing;
	/**
	 * Set in onPause so onResume can reopen the same popup; while set, dismissPopup skips both the
	 * type 6 dialog and the pending launch.
	 */
	private boolean popupResumed;
	boolean helpMode;

	private View myGameLine;
	private View otherAppLine;
	private View answerLine;

	RelativeLayout showPageLayout;
	
	private Toast toast;
	/**
	 * Number of pages currently built for each tab; addGame and removeGame adjust them in place
	 * instead of recounting.
	 */
	int myGamePageCount;
	int otherPageCount;
	/**
	 * Raw lists of Game objects. The loaders replace them wholesale, and resetTab and addGame lock
	 * on the list objects themselves.
	 */
	List myGames;
	List otherGames;

	/**
	 * Last bottom-bar state passed to updateBottomBar while in mode 1; changes made in other modes
	 * are not recorded.
	 */
	int bottomBarState;
	int savedBottomBarState;

	/**
	 * Pixel top of the visible window frame, set on every focus change and still zero before the
	 * first one.
	 */
	public static int statusBarTop;

	MainViewHolder dialogHolder;

	/**
	 * Current page index per tab; rebuildPages clamps it to the last page after the count changes.
	 */
	int myGamePage;
	int otherGamePage;

	private LinearLayout tabButtonLayout;

	LinearLayout tableclassLoading;

	boolean endReached = false;

	/**
	 * Highest index page requested from the server; loadIndexPage uses it to drop repeated or
	 * older requests.
	 */
	private int pageRequested = 0;

	/**
	 * Action shared by the senders and by the receiver registered in onCreate; it is produced at
	 * class load by AppUtils.decodeString.
	 */
	public static final String BROADCAST_ACTION = AppUtils
			.decodeString("fCAcNGwYADUcABx0MBx1HCAodAAYHRy4oJCw9JiYlMw==");

	/**
	 * Default page sizes of 3 and 4 rows of 4 columns; onWindowFocusChanged replaces them with
	 * sizes that fit the real screen.
	 */
	int myGamePageSize = 12;
	int otherPageSize = 16;
	/**
	 * Column count for every grid; the page-size arithmetic multiplies whole rows by it.
	 */
	int columns = 4;
	/**
	 * Row gap in pixels used by onWindowFocusChanged when working out how many rows fit;
	 * createGrid sets an 8dp vertical spacing on each grid.
	 */
	public static int getSpacingPx() {
		if (ScreenMetrics.screenHeight <= 480)
			return AppUtils.dpToPx(8);
		return AppUtils.dpToPx(8);
	}

	/**
	 * At most this many pinned games lead each page in distributeGames; further pinned games only
	 * fill the space left on a page.
	 */
	private int pinnedPerPage = 4;
	/**
	 * Answer items bound on the answers tab; onDestroy clears each one and then the list.
	 */
	List answers = new ArrayList();

	/**
	 * Page index to GameGridAdapter for tab 1. Keys must run 0 to size-1, because clearPages,
	 * refreshPages and addRemainingPages look pages up by those indexes.
	 */
	private HashMap myGamePages = new HashMap();

	private HashMap otherPages = new HashMap();

	/**
	 * Cache subfolder for package icons, built and created in onCreate.
	 */
	private String iconDir = "";

	/**
	 * Category filter passed to both database queries in loadMyGames and loadOtherApps.
	 */
	int category = 0;

	/**
	 * Used both as a raw number and through dpToPx, depending on the height calculation.
	 */
	int topOffset = 49;

	private int bottomOffset = 20;

	/**
	 * Tab numbers used as mode values; mode 3 is the answers tab and 0 is help.
	 */
	private final int MODE_GAME = 1;
	private final int MODE_APP = 2;
	int mode = 0;

	boolean overDropTarget = false;

	/**
	 * Delay in milliseconds before postLaunch runs its launch task on uiHandler.
	 */
	final int DELAY_MS = 200;
	/**
	 * One help page per image; the help page dots are created from this array's length.
	 */
	private int[] helpImages = new int[] { R.drawable.help_0,
			R.drawable.help_1, R.drawable.help_2, R.drawable.help_3 };
	/**
	 * Sent as the "from" extra to GameDetail outside app mode; defaults to 3 and is replaced by
	 * the intent extra in onCreate and onNewIntent.
	 */
	private int fromId = 3;

	// Senders and receivers all use BROADCAST_ACTION and its KEY_ACTION extra. The game lists
	// change on ACTION_REFRESH (local games found) and ACTION_RELOAD (server list applied); the
	// app list refreshes on the same two, the video list on EVENT_UPLOAD_FINISHED.
	public static final String KEY_ACTION = AppUtils.decodeString("QLj89NT85OzA/Mzs=");
	public static final String KEY_PACKAGE = AppUtils.decodeString("aDw0aBwEA");
	public static final String ACTION_ADD = AppUtils.decodeString("wNQEoGRsTGR8dORwcORsMERcW");
	public static final String ACTION_LAUNCH = AppUtils.decodeString("ICz8WJyUtJyEjFCMrKTAjByUyLyko");
	public static final String ACTION_REFRESH = AppUtils.decodeString("JCDwDNyA2LRYmNyAgKwQmMSwqKw==");
	public static final String ACTION_RELOAD = AppUtils.decodeString("qMwc4DBsNFi0dDBsbEDcQDRsMCj8dChcREA==");
	public static final String EVENT_UPLOAD_FINISHED = AppUtils.decodeString("9YF9SU1l6X0VCZldRU3BEU0Ve");

	/**
	 * Picks which behavior type onResume logs: 1 logs 12, 2 logs 11, and any other value logs
	 * nothing.
	 */
	private int fromTag = 1;
	int maxItems = 100;
	/**
	 * Cleared when a load for the tab starts and set again by markMyGamesReady or
	 * markOtherAppsReady; removeGame does nothing while the flag is false.
	 */
	boolean myReady = true;
	boolean otherReady = true;

	/**
	 * Gap in dp subtracted from the screen height by getAnswerAreaHeight.
	 */
	int pageSpacing = 25;

	/**
	 * Label colours for the three-number page indicator: opaque black for the highlighted label,
	 * light grey for the others.
	 */
	int activeColor = 0xFF000000;

	int inactiveColor = 0xFFCCCCCC;

	int topItemHeight = 217;

	int middleItemHeight = 217;

	int lastItemHeight = 217;
	
	private View.OnClickListener soundClickListener;
	private View.OnClickListener speedupClickListener;
	private View.OnClickListener smsClickListener;
	private View.OnClickListener helpClickListener;
	private View.OnClickListener popupClickListener;
	private View.OnClickListener unfoldClickListener;
	private View.OnClickListener logoClickListener;
	private View.OnClickListener bottomImgClickListener;
	/**
	 * Receives message 11 from buildPages and is also handed to each grid through setHandler.
	 */
	Handler uiHandler;
	private PageListener pageListener;
	/**
	 * Each reloadTab call runs one of these on a new Thread.
	 */
	public Runnable myGameLoader, otherGameLoader;
	private BroadcastReceiver receiver;
	/**
	 * Every listener, the handler and the receiver are created here with a back reference, so they
	 * all exist before onCreate binds them to views and registers the receiver.
	 */
	public MainActivity() {
		soundClickListener = new MainSoundToggleListener(this);
		speedupClickListener = new SpeedupToggleListener(this);
		smsClickListener = new SmsToggleListener(this);

		helpClickListener = new HelpClickListener(this);
		popupClickListener = new PopupDismissClickListener(this);
		unfoldClickListener = new BottomBarUnfoldClickListener(this);
		logoClickListener = new BottomBarFoldClickListener(this);
		bottomImgClickListener = new BottomImgClickListener(this);
		uiHandler = new MainActivityHandler(this);
		pageListener = new MainPageChangeListener(this);
		myGameLoader = new DelayedLoadRunnable(this);
		otherGameLoader = new DataLoadRunnable(this);
		receiver = new GameBroadcastReceiver(this);
	}

	/**
	 * Shows the tab controls and hides the help pages.
	 */
	static void showMainViews(MainActivity activity) {
		activity.setHelpVisible(false);
	}

	/**
	 * Leaves help mode and returns a constant false.
	 */
	static boolean clearHelpMode(MainActivity activity) {
		activity.helpMode = false;
		return false;
	}

	/**
	 * Height in pixels left for the answers area: screen height minus the status bar, the top
	 * offset, the page spacing and 5. At density 1 with an 800 px screen and statusBarTop 25 this
	 * is 800-25-49-25-5 = 696.
	 */
	static int getAnswerAreaHeight(MainActivity activity) {
		return ScreenMetrics.screenHeight - activity.statusBarTop
				- AppUtils.dpToPx(activity.topOffset)
				- AppUtils.dpToPx(activity.pageSpacing) - 5;
	}

	/**
	 * Shows the page area in place of the loading indicator; showLoading does the reverse.
	 */
	static void showPageArea(MainActivity activity) {
		activity.showPageLayout.setVisibility(View.VISIBLE);
		activity.tableclassLoading.setVisibility(View.GONE);
	}

	/**
	 * Hides the empty-list text and shows the page area again; showEmptyText does the opposite.
	 */
	static void hideEmptyText(MainActivity activity) {
		activity.tableclassText.setVisibility(View.GONE);
		activity.showPageLayout.setVisibility(View.VISIBLE);
	}

	static void showLoading(MainActivity activity) {
		activity.showPageLayout.setVisibility(View.GONE);
		activity.tableclassLoading.setVisibility(View.VISIBLE);
	}

	// scales size by to/from, keeping size when the result is not positive
	static int scaleDimension(int from, int size, int to) {
		if (to > 0) {
			// to is turned into a float before the division so the ratio is not cut to an integer;
			// from 480, size 100, to 720 gives 720/480*100 = 150, while to 0 keeps 100.
			int scaled = (int) (to * 1.0F / from * size);
			if (scaled > 0)
				size = scaled;
		}
		return size;
	}

	/**
	 * Linear search by package name that returns the first match, or -1 when none matches or name
	 * is null; games must not be null.
	 */
	public static int findGameIndex(String name, List games) {
		if (name == null)
			return -1;
		for (int i = 0, l = games.size(); i < l; i++)
			if (name.equals(((Game) games.get(i)).getPackageName()))
				return i;

		return -1;
	}

	/**
	 * Builds an empty grid that carries uiHandler and the click listener; the caller sets the
	 * adapter and adds the grid to a layout.
	 */
	private DragGridView createGrid(int cols,
			AdapterView.OnItemClickListener listener) {
		DragGridView grid = new DragGridView( this );
		grid.setHandler(uiHandler);
		grid.setSelector(R.drawable.notification_icon);
		grid.setVerticalScrollBarEnabled(false);
		grid.setHorizontalScrollBarEnabled(false);
		grid.setVerticalSpacing(AppUtils.dpToPx(8));
		grid.setOnItemClickListener(listener);
		grid.setNumColumns(cols);
		return grid;
	}

	/**
	 * Writes pageNum, pageNum+1 and pageNum+2 into the three labels with the given backgrounds and
	 * colours; the highlight methods choose which label stands out.
	 */
	final void setPageIndicator(int pageNum, int pagePreNumBg, int pageNumBg,
			int pageAftNumBg, int pagePreNumColor, int pageNumColor,
			int pageAftNumColor) {
		MainActivity.this.pagePreNum.setBackgroundResource(pagePreNumBg);
		MainActivity.this.pageNum.setBackgroundResource(pageNumBg);
		MainActivity.this.pageAftNum.setBackgroundResource(pageAftNumBg);
		MainActivity.this.pagePreNum.setText(String.valueOf(pageNum));
		MainActivity.this.pageNum.setText(String.valueOf(pageNum + 1));
		MainActivity.this.pageAftNum.setText(String.valueOf(pageNum + 2));
		MainActivity.this.pagePreNum.setTextColor(pagePreNumColor);
		MainActivity.this.pageNum.setTextColor(pageNumColor);
		MainActivity.this.pageAftNum.setTextColor(pageAftNumColor);
	}

	/**
	 * Every child of dots must be an ImageView. The child at page gets the selected image and all
	 * others the normal one; big chooses the help-page images. A page outside the range leaves
	 * every dot normal.
	 */
	public static void setPageDots(int page, LinearLayout dots, boolean big) {
		int cnt = dots.getChildCount();
		for (int i = 0; i < cnt; i++) {
			ImageView iv = (ImageView) dots.getChildAt(i);
			if (i == page)
				if (big)
					iv.setImageResource(R.drawable.page1_sel);
				else
					iv.setImageResource(R.drawable.page_sel);
			else if (big)
				iv.setImageResource(R.drawable.page1_nor);
			else
				iv.setImageResource(R.drawable.page_nor);
		}

	}

	/**
	 * Paging uses ceiling division, e.g. 13 games with pageSize 12 gives 2 pages. cnt is the page
	 * count the caller computed and must agree with it, or pages are lost or left empty.
	 */
	final void buildPages(int tab, List games, int cnt, int cols, int pageSize,
			MyScrollLayout layout, HashMap pages,
			AdapterView.OnItemClickListener listener) {
		int size = games.size();
		int pageCount = size / pageSize;
		if (size % pageSize != 0)
			pageCount++;

		// Reorders games in place so each page slice below starts with its pinned games.
		distributeGames(games, pageCount, pageSize);
		int gameCount = games.size();
		// Runs to the caller's cnt, so with 13 games, pageSize 12 and cnt 2, page 0 gets 12 games
		// and page 1 gets 1.
		for (int i = 0; i < cnt; i++) {
			List pageGames = new ArrayList();
			int offset = i * pageSize;
			int j;
			// The last page may hold fewer than pageSize games, and a page past the end gets an
			// empty adapter.
			for (j = offset; j < gameCount && j - offset < pageSize; j++)
				pageGames.add(games.get(j));

			GameGridAdapter adapter = new GameGridAdapter(
					MainActivity.this, pageGames);
			// only the first page gets a grid now, the rest follow via message 11
			if (i == 0) {
				DragGridView grid = createGrid(cols, listener);
				grid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				layout.addView(grid);
			}
			// Every page's adapter is stored, including pages that have no grid yet, so
			// addRemainingPages can wrap them later.
			pages.put(i, adapter);
		}

		// Removing a pending message 11 first means quick rebuilds leave only one message, which
		// carries the tab in arg1 and arrives 350 ms after the last build.
		uiHandler.removeMessages(11);
		Message msg = uiHandler.obtainMessage();
		msg.what = 11;
		msg.arg1 = tab;
		uiHandler.sendMessageDelayed(msg, 350L);
	}

	/**
	 * Switches the screen to the loading state, clears the dots and, if full is set, empties the
	 * tab first. It then clears that tab's ready flag and starts its loader thread. A tab other
	 * than 1 or 2 only shows the loading state.
	 */
	private void reloadTab(int tab, boolean full) {
		showPageLayout.setVisibility(View.GONE);
		tableclassLoading.setVisibility(View.VISIBLE);
		if (pageFlag != null)
			pageFlag.removeAllViews();

		if (full)
			resetTab(false, tab);

		if (tab == 1) {
			myReady = false;
			loadingText.setText(R.string.loadingtext);
			otherLoading = false;
			(new Thread(myGameLoader)).start();
		} else if (tab == 2) {
			otherReady = false;
			loadingText.setText(R.string.loadingtext1);
			otherLoading = true;
			(new Thread(otherGameLoader)).start();
		}
	}

	/**
	 * Starts the package's launch intent and finishes owner; openApp does the same but keeps owner
	 * open.
	 */
	public static void launchApp(Activity owner, String packageName) {
		Intent intent = owner.getPackageManager().getLaunchIntentForPackage(
				packageName);
		owner.startActivity(intent);
		owner.finish();
	}

	/**
	 * Adds cnt dots, all unselected, with a 10 px right margin on every dot but the last; callers
	 * then call setPageDots to mark the current one.
	 */
	private static void addPageDots(Context context, int cnt, LinearLayout dots,
			boolean big) {
		for (int i = 0; i < cnt; i++) {
			boolean space = i != (cnt - 1);
			ImageView iv = new ImageView(context);
			if (big)
				iv.setImageResource(R.drawable.page1_nor);
			else
				iv.setImageResource(R.drawable.page_nor);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (space)
				lp.setMargins(0, 0, 10, 0);

			dots.addView(iv, lp);
		}

	}

	static void updatePageDots(MainActivity activity, int cnt, int page) {
		activity.showPageDots(cnt, page);
	}

	/**
	 * Binds one answer item. The holder is stored as the view's tag so onDestroy can find and
	 * release it. Each of the six views gets its own AnswerClickListener for the same answer, so a
	 * tap anywhere on the item acts the same way.
	 */
	static void bindAnswerView(MainActivity activity, View view, int containerId,
			int titleId, int subtitleId, int countId, int thumbId, int iconId,
			int height, QuestionAnswering answering, boolean compact) {
		View container = view.findViewById(containerId);
		ListItemHolder holder = new ListItemHolder();
		holder.titleView = (TextView) view.findViewById(titleId);
		holder.subtitleView = (TextView) view.findViewById(subtitleId);
		holder.countView = (TextView) view.findViewById(countId);
		holder.thumbView = (SmartImageView) view.findViewById(thumbId);
		holder.iconView = (ImageView) view.findViewById(iconId);
		view.setTag(holder);
		container.setOnClickListener(new AnswerClickListener(activity, answering, answering.game));
		holder.thumbView.setOnClickListener(new AnswerClickListener(activity, answering, answering.game));
		holder.titleView.setOnClickListener(new AnswerClickListener(activity, answering, answering.game));
		holder.subtitleView.setOnClickListener(new AnswerClickListener(activity, answering, answering.game));
		holder.countView.setOnClickListener(new AnswerClickListener(activity, answering, answering.game));
		holder.iconView.setOnClickListener(new AnswerClickListener(activity, answering, answering.game));
		// The container always gets the given height; when not compact the whole row is 4 px
		// taller, e.g. height 200 makes a 204 px row.
		ViewGroup.LayoutParams containerParams = container.getLayoutParams();
		if (containerParams == null)
			containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		else
			containerParams.height = height;
		container.setLayoutParams(containerParams);
		WebImageBaseData image;
		if (answering.thumbs.size() > 0)
			image = (WebImageBaseData) answering.thumbs.get(0);
		else
			image = null;
		if (compact) {
			holder.subtitleView.setVisibility(View.GONE);
		} else {
			int itemHeight = height + 4;
			ViewGroup.LayoutParams itemParams = view.getLayoutParams();
			if (itemParams == null)
				itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						itemHeight);
			else
				itemParams.height = itemHeight;
			view.setLayoutParams(itemParams);
		}
		if (image != null) {
			// an answer with an image shows only the image
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			holder.thumbView.setLayoutParams(imageParams);
			holder.thumbView.loadUrl(image.url);
			holder.titleView.setVisibility(View.GONE);
			holder.subtitleView.setVisibility(View.GONE);
			holder.countView.setVisibility(View.GONE);
			holder.iconView.setVisibility(View.GONE);
		} else {
			if (compact) {
				holder.subtitleView.setVisibility(View.GONE);
			} else {
				holder.subtitleView.setTextColor(answering.fontColor);
				// Tabs are stripped before Html.fromHtml parses the content.
				String html = answering.content.replaceAll("\t", "");
				holder.subtitleView.setText(Html.fromHtml(html));
			}
			// The cast requires thumbView to already have RelativeLayout params from its layout
			// file; the thumbnail is then offset 4 px from the top-left corner.
			holder.thumbView.loadUrl(answering.game.getThumbnailUrl());
			((RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams()).setMargins(4, 4, 0, 0);
			container.setBackgroundColor(answering.backgroundColor);
			holder.titleView.setTextColor(answering.fontColor);
			holder.countView.setTextColor(answering.fontColor);
			holder.titleView.setText(answering.title);
			holder.countView.setText("" + answering.replyCount);
		}
	}

	/**
	 * Mode 1 changes the bottomLayout bar and its soft images; any other mode changes
	 * appBottomLayout and the game images. Two fixed ARGB values tell pressed apart from normal.
	 */
	static void setBottomBarPressed(MainActivity activity, boolean pressed, ImageView view) {
		if (activity.mode == 1) {
			if (pressed) {
				view.setImageResource(R.drawable.bottombar_soft_sel);
				activity.bottomLayout.setBackgroundColor(-2006537626);
			} else {
				view.setImageResource(R.drawable.bottombar_soft);
				activity.bottomLayout.setBackgroundColor(-2006555034);
			}
		} else if (pressed) {
			view.setImageResource(R.drawable.bottombar_game_sel);
			activity.appBottomLayout.setBackgroundColor(-2006537626);
		} else {
			view.setImageResource(R.drawable.bottombar_game);
			activity.appBottomLayout.setBackgroundColor(-2006555034);
		}
	}

	/**
	 * Records a type 7 behavior before anything else, so the launch attempt is logged even when
	 * the network dialog stops it. In app mode the package starts at once. An online game on
	 * mobile data without Wi-Fi gets a three-button dialog that shares one MessageHandler for the
	 * package. Otherwise the service is connected with a GameCallback, the game starts and this
	 * screen finishes.
	 */
	void launchGame(Game game) {
		Behavior behavior = new Behavior();
		behavior.type = 7;
		behavior.packageName = game.getPackageName();
		long now = Calendar.getInstance().getTimeInMillis();
		// Stored in whole seconds; the milliseconds are divided by 1000 and the remainder is
		// dropped.
		behavior.timestamp = now / 1000L;
		behavior.duration = 0;
		GameDatabase.insertBehavior(behavior);
		if (mode == 2) {
			String pkg = game.getPackageName();
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					pkg);
			startActivity(intent);
			finish();
			return;
		}
		if (game.onlineType == 1 && !PrefsKeys.isWifiConnected(MainActivity.this)
				&& PrefsKeys.isMobileConnected(MainActivity.this)) {
			String name = game.getLabel();
			String pkg = game.getPackageName();
			String btnstr_connect_wifi = getString(R.string.connect_wifi);
			String btnstr_connect_mobile = getString(R.string.connect_mobile);
			String btnstr_cancel = getString(R.string.btnstr_cancel);
			String alert_addit = getString(R.string.onlinegame_alert);
			String alert_str = name + alert_addit;
			MessageHandler handler = new MessageHandler(MainActivity.this,
					MainActivity.this, pkg);
			View.OnClickListener btnConnectWifi = new NetWifiClickListener(
					MainActivity.this, handler);
			View.OnClickListener btnMobile = new NetMobileClickListener(
					MainActivity.this, handler);
			View.OnClickListener btnCancel = new NetCancelClickListener(
					MainActivity.this, handler);
			(new NetRecoveryDialog(MainActivity.this, btnstr_connect_mobile,
					btnstr_connect_wifi, btnstr_cancel, alert_str,
					btnMobile, btnConnectWifi, btnCancel, 2)).show();
			return;
		} else {
			Application.connectService(new GameCallback(MainActivity.this, game));
			String pkg = game.getPackageName();
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					pkg);
			startActivity(intent);
			finish();
			return;
		}
	}

	/**
	 * Accepts a null layout; otherwise each child must be a DragGridView, and each one's drawing
	 * cache is freed before all children are removed.
	 */
	private static void clearPageLayout(MyScrollLayout layout) {
		if (layout == null)
			return;
		int size = layout.getChildCount();
		for (int i = 0; i < size; i++) {
			DragGridView grid = (DragGridView) layout.getChildAt(i);
			grid.destroyDrawingCache();
		}

		layout.removeAllViews();
	}

	/**
	 * Looks up keys 0 to size-1 and empties each adapter's list, which also empties any grid still
	 * bound to it, then clears the map.
	 */
	private static void clearPages(HashMap pages) {
		int size = pages.size();
		for (int i = 0; i < size; i++) {
			GameGridAdapter adapter = (GameGridAdapter) pages.get(i);
			if (adapter != null && adapter.games != null) {
				adapter.games.clear();
			}
		}

		pages.clear();
	}

	// each page takes up to pinnedPerPage pinned games first, then fills up with the others
	private void distributeGames(final List games, int pageCount, int pageSize) {
		List pinned = new ArrayList();
		List unpinned = new ArrayList();
		for (int i = 0; i < games.size(); i++) {
			Game game = (Game) games.get(i);
			if (game.pinned)
				pinned.add(game);
			else
				unpinned.add(game);
		}

		// The same list object is emptied and refilled, so callers keep their reference and see
		// the new order.
		games.clear();
		for (int i = 0; i < pageCount; i++) {
			int pinnedAdded = 0;
			for (int j = 0; j < pinnedPerPage && pinned.size() > 0; j++) {
				games.add(pinned.get(0));
				pinned.remove(0);
				pinnedAdded++;
			}

			int unpinnedAdded = 0;
			for (int k = 0; k < pageSize - pinnedAdded && unpinned.size() > 0; k++) {
				games.add(unpinned.get(0));
				unpinned.remove(0);
				unpinnedAdded++;
			}

			// A page still short of pageSize takes any remaining pinned games first, e.g. 10
			// pinned and 2 unpinned on one page of 12 gives 4 pinned, 2 unpinned, then 6 more
			// pinned.
			if (unpinnedAdded + pinnedAdded < pageSize) {
				int extra = pageSize - unpinnedAdded - pinnedAdded;
				if (pinned.size() > 0) {
					for (int j = 0; j < extra && pinned.size() > 0; j++) {
						games.add(pinned.get(0));
						pinned.remove(0);
					}

				} else if (unpinned.size() > 0) {
					for (int j = 0; j < extra && unpinned.size() > 0; j++) {
						games.add(unpinned.get(0));
						unpinned.remove(0);
					}

				}
			}
		}

		pinned.clear();
		unpinned.clear();
	}

	/**
	 * Redistributes games and slices them again into the existing adapters, one slice per page
	 * key. A grid must exist at layout child i for each key; setting the adapter again makes the
	 * grid redraw.
	 */
	private void refreshPages(List games, HashMap pages,
			MyScrollLayout layout, int pageCount, final int pageSize) {
		distributeGames(games, pageCount, pageSize);
		int size = games.size();
		for (int i = 0; i < pages.size(); i++) {
			int offset = i * pageSize;
			GameGridAdapter adapter = (GameGridAdapter) pages.get(i);
			adapter.games.clear();
			int j = offset;
			while (j < size && j - offset < pageSize) {
				adapter.games.add(games.get(j));
				j++;
			}
			adapter.notifyDataSetChanged();
			((DragGridView) layout.getChildAt(i)).setAdapter(adapter);
		}

	}

	/**
	 * Clears one tab's grids, adapters and list under their own locks. Errors are only logged, and
	 * with release set the finally block nulls the references even if clearing failed. That is
	 * used on destroy.
	 */
	private void resetTab(boolean release, int tab) {
		try {
			if (tab == 1) {
				// Each structure is cleared under its own monitor, and the same layout monitor is
				// held by addRemainingPages while it adds grids.
				synchronized (myGameLayout) {
					clearPageLayout(myGameLayout);
				}

				synchronized (myGamePages) {
					clearPages(myGamePages);
				}

				if (myGames != null)
					synchronized (myGames) {
						myGames.clear();
					}

				myGamePageCount = 0;
			} else if (tab == 2) {
				synchronized (otherGameLayout) {
					clearPageLayout(otherGameLayout);
				}

				synchronized (otherPages) {
					clearPages(otherPages);
				}

				if (otherGames != null)
					synchronized (otherGames) {
						otherGames.clear();
					}

				otherPageCount = 0;
			}
			// The page dots are shared by both tabs, so resetting either tab clears them.
			if (pageFlag != null)
				pageFlag.removeAllViews();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (release) {
				if (tab == 1) {
					myGames = null;
					myGameLayout = null;
				} else if (tab == 2) {
					otherGames = null;
					otherGameLayout = null;
				}
				pageFlag = null;
				toast = null;
				popupWindow = null;
			}
		}

	}

	/**
	 * Holds the activity monitor, the same one used by loadOtherApps and rebuildPages, while the
	 * old list is emptied and replaced by the category query. If the query throws, myGames stays
	 * null.
	 */
	static void loadMyGames(MainActivity activity) {
		synchronized (activity) {
			try {
				if (activity.myGames != null)
					activity.myGames.clear();
				activity.myGames = null;
				activity.myGames = GameDatabase.getGamesByCategory(activity.category);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The installed-app scan runs only until the preference flag is set, then the platform query
	 * fills otherGames; the elapsed milliseconds are logged.
	 */
	static void loadOtherApps(MainActivity activity) {
		synchronized (activity) {
			try {
				if (activity.otherGames != null)
					activity.otherGames.clear();
				activity.otherGames = null;
				long start = System.currentTimeMillis();
				if (!PrefsKeys.isAppDataInitialized(activity)) {
					AppEntry.refreshInstalledApps();
					PrefsKeys.markAppDataInitialized(activity);
				}
				activity.otherGames = GameDatabase.getGamesByPlatform(activity.category);
				Log.i("MainActivity", "---------------initOtherApp time = "
						+ (System.currentTimeMillis() - start));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	static MainViewHolder clearDialogHolder(MainActivity activity) {
		activity.dialogHolder = null;
		return null;
	}

	/**
	 * Enters help mode with mode 0, which onTabDataChanged then ignores. It adds one clickable
	 * page per help image, each told its index, and shows large dots with the first one selected
	 * in place of the tab dots.
	 */
	private void showHelp() {
		helpMode = true;
		mode = 0;
		helpPages = (MyScrollLayout) findViewById(R.id.helpPages);
		helpPages.setPageListener(pageListener);
		tableclassLoading.setVisibility(View.GONE);
		setHelpVisible(true);
		for (int i = 0; i < helpImages.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(helpImages[i]);
			iv.setOnClickListener(new PageNavClickListener(this, i));
			helpPages.addView(iv);
		}

		pageFlag.setVisibility(View.GONE);
		helpPageFlag.setVisibility(View.VISIBLE);
		addPageDots(this, helpImages.length, helpPageFlag, true);
		setPageDots(0, helpPageFlag, true);
	}

	/**
	 * Rebuilds the dots from scratch each time and does nothing once resetTab with release has
	 * nulled pageFlag.
	 */
	private void showPageDots(int cnt, int page) {
		if (pageFlag != null) {
			pageFlag.setVisibility(View.VISIBLE);
			pageFlag.removeAllViews();
			addPageDots(this, cnt, pageFlag, false);
			setPageDots(page, pageFlag, false);
		}
	}

	/**
	 * Types 1 to 3 toggle a circle-arrow mark and type 4 swaps the help icon; types 5, 6 and any
	 * others change nothing.
	 */
	private void setButtonMark(int type, boolean visible) {
		switch (type) {
		default:
			break;

		case 1:
			circleArrows1.setVisibility(!visible ? View.GONE : View.VISIBLE);
			break;

		case 2:
			circleArrows2.setVisibility(!visible ? View.GONE : View.VISIBLE);
			break;

		case 3:
			circleArrows3.setVisibility(!visible ? View.GONE : View.VISIBLE);
			break;

		case 4:
			if (!visible)
				imgHelp.setImageResource(R.drawable.help);
			else
				imgHelp.setImageResource(R.drawable.help_sel);
			break;
		}
	}

	public static void openApp(Activity owner, String param) {
		Intent intent = owner.getPackageManager().getLaunchIntentForPackage(
				param);
		owner.startActivity(intent);
	}

	/**
	 * Recounts pages by ceiling division and clamps the current page, e.g. 25 games with pageSize
	 * 12 gives 3 pages and page 5 becomes 2. It rebuilds the grids, redraws the dots and snaps the
	 * layout to the page. With no games the count is 0 and the page is clamped to -1.
	 */
	static void rebuildPages(MainActivity activity, int tab) {
		try {
			int page = 0;
			MyScrollLayout layout = activity.getLayout(tab);
			// The activity monitor is the one the loaders hold, so grids are not removed while a
			// loader is replacing a list.
			synchronized (activity) {
				layout.removeAllViews();
			}
			int pageCount;
			if (tab == 1) {
				List games = activity.myGames;
				int pageSize = activity.myGamePageSize;
				int count = 0;
				if (games != null) {
					int size = games.size();
					count = size / pageSize;
					if (size % pageSize != 0)
						count++;
				}
				activity.myGamePageCount = count;
				pageCount = activity.myGamePageCount;
				if (activity.myGamePage > activity.myGamePageCount - 1)
					activity.myGamePage = activity.myGamePageCount - 1;
				page = activity.myGamePage;
				activity.buildPages(1, activity.myGames, activity.myGamePageCount,
						activity.columns, activity.myGamePageSize, layout, activity.getPages(1), activity);
			} else if (tab == 2) {
				List games = activity.otherGames;
				int pageSize = activity.otherPageSize;
				int count = 0;
				if (games != null) {
					int size = games.size();
					count = size / pageSize;
					if (size % pageSize != 0)
						count++;
				}
				activity.otherPageCount = count;
				pageCount = activity.otherPageCount;
				if (activity.otherGamePage > activity.otherPageCount - 1)
					activity.otherGamePage = activity.otherPageCount - 1;
				page = activity.otherGamePage;
				activity.buildPages(2, activity.otherGames, activity.otherPageCount,
						activity.columns, activity.otherPageSize, layout, activity.getPages(2), activity);
			} else {
				pageCount = 0;
			}
			activity.showPageDots(pageCount, page);
			synchronized (activity) {
				if (layout.getCurrentPage() != page)
					layout.snapToPage(page);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The help pages and the main controls are shown one at a time; helpPages must already be
	 * assigned, as showHelp does before calling this.
	 */
	private void setHelpVisible(boolean vis) {
		btnsLayout.setVisibility(!vis ? View.VISIBLE : View.GONE);
		tabButtonLayout.setVisibility(!vis ? View.VISIBLE : View.GONE);
		myGameLayout.setVisibility(!vis ? View.VISIBLE : View.GONE);
		bottomLayout.setVisibility(!vis ? View.VISIBLE : View.GONE);
		helpPages.setVisibility(!vis ? View.GONE : View.VISIBLE);
	}

	/**
	 * Selects tab 1, folds the bottom bar to its logo state, resets the image executor and reloads
	 * the game list without clearing it first.
	 */
	final void showGameTab() {
		mode = 1;
		selectTab(1);
		updateBottomBar(2);
		if (mode != 0) {
			ImageCache.resetImageExecutor();
			reloadTab(mode, false);
		}
	}

	/**
	 * Bar height in pixels by screen height: 55 up to 480, 88 up to 800, otherwise 11 percent
	 * minus 5, e.g. 1280 gives 140 - 5 = 135.
	 */
	private static int getBottomBarHeight() {
		if (ScreenMetrics.screenHeight <= 480)
			return 55;
		if (ScreenMetrics.screenHeight <= 800) {
			return 88;
		} else {
			return (int) (0.11F * ScreenMetrics.screenHeight) - 5;
		}
	}

	/**
	 * Records a behavior with no package name, timed in seconds like launchGame.
	 */
	private static void logBehavior(int type) {
		Behavior behavior = new Behavior();
		behavior.type = type;
		behavior.packageName = "";
		long now = Calendar.getInstance().getTimeInMillis();
		behavior.timestamp = now / 1000L;
		behavior.duration = 0;
		GameDatabase.insertBehavior(behavior);
	}

	/**
	 * Colours the button of the tab that is not showing: otherAppBtn in mode 1, myGameBtn in mode
	 * 2.
	 */
	static void setTabButtonColor(MainActivity activity, int color) {
		if (activity.mode == 1)
			activity.otherAppBtn.setBackgroundColor(color);
		else if (activity.mode == 2)
			activity.myGameBtn.setBackgroundColor(color);
	}

	/**
	 * Clears each help image and its drawing cache, nulls the help references and shows the tab
	 * dots again.
	 */
	final void clearHelp() {
		if (helpPages != null) {
			int size = helpPages.getChildCount();
			for (int i = 0; i < size; i++) {
				ImageView iv = (ImageView) helpPages.getChildAt(i);
				iv.setImageBitmap(null);
				iv.destroyDrawingCache();
			}

			helpPages.removeAllViews();
		}
		helpPages = null;
		if (helpPageFlag != null) {
			helpPageFlag.setVisibility(View.GONE);
			helpPageFlag.removeAllViews();
			helpPageFlag = null;
		}
		if (pageFlag != null)
			pageFlag.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the underline for the chosen tab and sets mode to match; values other than 1 to 3
	 * change nothing.
	 */
	final void selectTab(int tab) {
		if (tab == 1) {
			myGameLine.setVisibility(View.VISIBLE);
			otherAppLine.setVisibility(View.INVISIBLE);
			answerLine.setVisibility(View.INVISIBLE);
			mode = 1;
		} else if (tab == 2) {
			otherAppLine.setVisibility(View.VISIBLE);
			myGameLine.setVisibility(View.INVISIBLE);
			answerLine.setVisibility(View.INVISIBLE);
			mode = 2;
		} else if (tab == 3) {
			otherAppLine.setVisibility(View.INVISIBLE);
			myGameLine.setVisibility(View.INVISIBLE);
			answerLine.setVisibility(View.VISIBLE);
			mode = 3;
		}
	}

	// adds grids for every page after the first one
	static void addRemainingPages(MainActivity activity, int tab) {
		HashMap pages = activity.getPages(tab);
		MyScrollLayout lock;
		if (tab == 1)
			lock = activity.myGameLayout;
		else
			lock = activity.otherGameLayout;
		synchronized (lock) {
			MyScrollLayout layout = activity.getLayout(tab);
			int childCount = layout.getChildCount();
			if (childCount > 1) {
				for (int i = childCount - 1; i >= 1; i--)
					layout.removeViewAt(i);
			}
			for (int i = 1; i < pages.size(); i++) {
				// the same column count that buildPages gets as cols
				DragGridView grid = activity.createGrid(activity.columns, activity);
				GameGridAdapter adapter = (GameGridAdapter) pages.get(i);
				grid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				layout.addView(grid);
			}
		}
	}

	/**
	 * Creates a page map again if it was nulled; any tab other than 1 or 2 gets null.
	 */
	final HashMap getPages(int tab) {
		HashMap pages = null;
		if (tab == 1) {
			if (myGamePages == null)
				myGamePages = new HashMap();
			pages = myGamePages;
		} else if (tab == 2) {
			if (otherPages == null)
				otherPages = new HashMap();
			pages = otherPages;
		}
		return pages;
	}

	/**
	 * Finds the layout again and reattaches the page listener when the field was nulled by
	 * resetTab with release; tabs other than 1 and 2 get null.
	 */
	final MyScrollLayout getLayout(int tab) {
		MyScrollLayout layout = null;
		if (tab == 1) {
			if (myGameLayout == null) {
				myGameLayout = (MyScrollLayout) findViewById(R.id.content);
				myGameLayout.setPageListener(pageListener);
			}
			layout = myGameLayout;
		} else if (tab == 2) {
			if (otherGameLayout == null) {
				otherGameLayout = (MyScrollLayout) findViewById(R.id.content_other);
				otherGameLayout.setPageListener(pageListener);
			}
			layout = otherGameLayout;
		}
		return layout;
	}

	/**
	 * state 1 unfolds the buttons, 2 folds to the logo bar (hidden outside mode 1), 3 shows the
	 * move alert. Only mode 1 remembers the state.
	 */
	final void updateBottomBar(int state) {
		switch (state) {
		default:
			break;

		case 1:
			bottomLayout.setVisibility(View.VISIBLE);
			bottombarBtns.setVisibility(View.VISIBLE);
			bottombarFold.setVisibility(View.GONE);
			alertMoveImg.setVisibility(View.GONE);
			break;

		case 2:
			bottombarFold.setVisibility(View.VISIBLE);
			alertMoveImg.setVisibility(View.GONE);
			bottombarBtns.setVisibility(View.GONE);
			// Outside mode 1 the folded state hides both bottom bars completely instead of showing
			// the logo.
			if (mode != 1) {
				bottombarFold.setBackgroundDrawable(null);
				bottomFoldImg.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				appBottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
				bottombarFold.setBackgroundResource(R.drawable.bottom_logo);
				bottomFoldImg.setVisibility(View.VISIBLE);
			}
			break;

		case 3:
			if (mode == 2)
				appBottomLayout.setVisibility(View.VISIBLE);
			else {
				bottomLayout.setVisibility(View.VISIBLE);
				alertMoveImg.setVisibility(View.VISIBLE);
				bottombarFold.setVisibility(View.GONE);
				bottombarBtns.setVisibility(View.GONE);
			}
			break;
		}
		if (mode == 1)
			bottomBarState = state;
	}

	/**
	 * Unfolds to state 1 and starts the fold animation. The first unfold while the bottom image
	 * hint is pending marks the hint as seen and hides it.
	 */
	static void unfoldBottomBar(MainActivity activity) {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.bottombar_fold);
		activity.updateBottomBar(1);
		activity.btnsLayout.startAnimation(animation);
		animation.setAnimationListener(new UnfoldAnimationListener(activity));
		if (PrefsKeys.shouldShowBottomImg(activity)) {
			PrefsKeys.markBottomImgSeen(activity);
			activity.bottomImg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Ignored in help mode. A tab that is not on screen, or any tab while the answers tab is
	 * shown, is only cleared; the tab on screen is cleared and loaded again.
	 */
	final void onTabDataChanged(int tab) {
		if (helpMode)
			return;
		if (mode == 3 || mode != tab)
			resetTab(false, tab);
		else {
			reloadTab(tab, true);
		}
	}

	/**
	 * Synchronized so overlapping calls see a consistent pageRequested. Page 1 always resets the
	 * counter and loads; other pages load once in increasing order, e.g. after 3 a request for 2
	 * or 3 is dropped and 4 loads. Each request asks for up to 35 threads and passes the page to
	 * its response handler.
	 */
	final synchronized void loadIndexPage(int page) {
		if (page == 1)
			pageRequested = 0;
		else if (page <= pageRequested)
			return;
		else
			pageRequested = page;
		loadingText.setText(R.string.loadingtext2);
		showPageLayout.setVisibility(View.GONE);
		tableclassLoading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.putParam("type", "index");
		params.putParam("page", (new StringBuilder()).append("").append(page)
				.toString());
		params.putParam("limit", "35");
		ThreadListResponseHandler handler = new ThreadListResponseHandler(
				MainActivity.this, page);
		ApiClient.send(MainActivity.this, Endpoint.QA, params, handler);
	}

	static void showEmptyText(MainActivity activity) {
		activity.tableclassText.setVisibility(View.VISIBLE);
		activity.tableclassLoading.setVisibility(View.GONE);
		activity.showPageLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows exactly one of the three tab layouts; other values change nothing.
	 */
	static void showContent(MainActivity activity, int tab) {
		if (tab == 1) {
			activity.otherGameLayout.setVisibility(View.GONE);
			activity.gonglueLayout.setVisibility(View.GONE);
			activity.myGameLayout.setVisibility(View.VISIBLE);
		} else if (tab == 2) {
			activity.myGameLayout.setVisibility(View.GONE);
			activity.gonglueLayout.setVisibility(View.GONE);
			activity.otherGameLayout.setVisibility(View.VISIBLE);
		} else if (tab == 3) {
			activity.myGameLayout.setVisibility(View.GONE);
			activity.otherGameLayout.setVisibility(View.GONE);
			activity.gonglueLayout.setVisibility(View.VISIBLE);
		}
	}

	static boolean markMyGamesReady(MainActivity activity) {
		activity.myReady = true;
		return true;
	}

	/**
	 * Checks and marks the preference before reading the stored list, so one flag value gives one
	 * sync; a thread starts only for a non-empty list.
	 */
	static void syncGameList(MainActivity activity) {
		if (PrefsKeys.shouldSyncGameList(activity)) {
			PrefsKeys.markGameListSynced(activity);
			List games = GameListStore.loadGames();
			if (games != null && games.size() > 0) {
				GameListSyncRunnable task = new GameListSyncRunnable(activity, games);
				new Thread(task).start();
			}
		}
	}

	/**
	 * highlightFirstPage(1) labels 1, 2, 3 and highlights the first label.
	 */
	static void highlightFirstPage(MainActivity activity, int page) {
		activity.setPageIndicator(page, R.drawable.white_bg, R.drawable.gray_bg,
				R.drawable.gray_bg, activity.activeColor, activity.inactiveColor, activity.inactiveColor);
	}

	/**
	 * highlightMiddlePage(5) labels 4, 5, 6 and highlights the middle label.
	 */
	static void highlightMiddlePage(MainActivity activity, int page) {
		activity.setPageIndicator(page - 1, R.drawable.gray_bg, R.drawable.white_bg,
				R.drawable.gray_bg, activity.inactiveColor, activity.activeColor, activity.inactiveColor);
	}

	/**
	 * highlightLastPage(5) labels 3, 4, 5 and highlights the last label.
	 */
	static void highlightLastPage(MainActivity activity, int page) {
		activity.setPageIndicator(page - 2, R.drawable.gray_bg, R.drawable.gray_bg,
				R.drawable.white_bg, activity.inactiveColor, activity.inactiveColor, activity.activeColor);
	}

	static List getGames(MainActivity activity, int tab) {
		return tab == 1 ? activity.myGames : tab == 2 ? activity.otherGames : null;
	}

	static boolean markOtherAppsReady(MainActivity activity) {
		activity.otherReady = true;
		return true;
	}

	/**
	 * Any tab other than 2 gets the tab 1 page size.
	 */
	static int getPageSize(MainActivity activity, int tab) {
		return tab == 2 ? activity.otherPageSize : activity.myGamePageSize;
	}

	public final void setGlVisibility(int vis) {
		if (glPageFlag != null)
			glPageFlag.setVisibility(vis);
	}

	/**
	 * Sets the popup state first, then inflates a new popalert and shows only the child with the
	 * given id. Types 4 to 6 hide the image area and bottom bar and close on a tap of that child.
	 * Other types close through the image area, and their bar copy takes the real bar height. The
	 * window fills the screen, anchored to bottombarBtns, and errors are only logged.
	 */
	public final void showPopup(int id, int type) {
		try {
			popupShowing = true;
			popupType = type;
			popupId = id;
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupContent = inflater.inflate(R.layout.popalert, null);
			View imgLayout = popupContent.findViewById(R.id.mImgLayout);
			View bottombar = popupContent.findViewById(R.id.bottombarArea);
			popupView = popupContent.findViewById(id);
			popupView.setVisibility(View.VISIBLE);
			if (type != 4 && type != 5 && type != 6) {
				bottombar.getLayoutParams().height = getBottomBarHeight();
				imgLayout.setOnClickListener(popupClickListener);
			} else {
				if (type == 5) {
					ImageView alertMoveTo = (ImageView) popupView
							.findViewById(R.id.firstPressImg);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alertMoveTo
							.getLayoutParams();
					// For type 5 the margin is topArrow plus firstPressTop: a press at top 150
					// gives 20 + 150 = 170. At top 0 on a tall screen at density 1.5 it is 49 +
					// 84/2 = 91.
					int topArrow = firstPressTop <= 0 ? topOffset
							+ (ScreenMetrics.screenHeight > 480 ? AppUtils
									.dpToPx(56) : AppUtils.dpToPx(51)) / 2
							: 20;
					params.setMargins(0, topArrow + firstPressTop, 0, 0);
					if (mode == MODE_GAME) {
						alertMoveTo
								.setImageResource(R.drawable.alert_moveto_otherapp);
					} else if (mode == MODE_APP) {
						alertMoveTo
								.setImageResource(R.drawable.alert_moveto_mygame);
					}
				}
				imgLayout.setVisibility(View.GONE);
				bottombar.setVisibility(View.GONE);
				popupView.setOnClickListener(MainActivity.this.popupClickListener);
			}
			popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.showAtLocation(bottombarBtns, Gravity.TOP, 0, 0);
			setButtonMark(type, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the launch task on uiHandler after DELAY_MS.
	 */
	public final void postLaunch(Game game, int id) {
		GameLaunchRunnable task = new GameLaunchRunnable(this, game, id);
		uiHandler.postDelayed(task, DELAY_MS);
	}

	/**
	 * Does nothing for a null game, a tab still loading or a game not in the list. Otherwise it
	 * removes the game, redistributes the pages and drops the last page once it is empty. Unless
	 * update is set, it moves the game to the other tab through addGame and updates the database
	 * and stored list only if that succeeds. The page count and current page are written back by
	 * mode, not by tab.
	 */
	public final void removeGame(Game game, boolean update, int tab) {
		try {
			boolean ready = tab == 1 ? myReady : otherReady;
			if (game == null || !ready)
				return;
			List games = null;
			if (tab == 1)
				games = myGames;
			else if (tab == 2)
				games = otherGames;
			HashMap pages = getPages(tab);
			int pageCount = 0;
			if (tab == 1)
				pageCount = myGamePageCount;
			else if (tab == 2)
				pageCount = otherPageCount;
			int currentPage = 0;
			if (tab == 1)
				currentPage = myGamePage;
			else if (tab == 2)
				currentPage = otherGamePage;
			MyScrollLayout layout = getLayout(tab);
			int cnt = layout.getChildCount();
			int index = findGameIndex(game.getPackageName(), games);
			if (index == -1)
				return;
			games.remove(index);
			refreshPages(games, pages, layout, pageCount, tab == 2 ? otherPageSize
					: myGamePageSize);
			GameGridAdapter lastPage = (GameGridAdapter) pages.get(pageCount - 1);
			// drop the last page once it is empty
			if (lastPage.games.size() == 0) {
				if (pageCount > 0 && pageCount - 1 < cnt)
					layout.removeViewAt(pageCount - 1);
				pages.remove(pageCount - 1);
				pageFlag.removeViewAt(0);
				pageCount--;
				if (currentPage >= pageCount)
					currentPage = pageCount - 1;
				if (currentPage < 0)
					currentPage = 0;
				setPageDots(currentPage, pageFlag, false);
				if (pageCount < cnt)
					layout.snapToPage(currentPage);
			}
			if (pageCount == 0) {
				tableclassText.setVisibility(View.VISIBLE);
				showPageLayout.setVisibility(View.GONE);
			}
			if (mode == 1) {
				myGamePageCount = pageCount;
				myGamePage = currentPage;
				if (!update && addGame(game, 2, otherPageSize)) {
					GameDatabase.deleteByName(game.getPackageName());
					AppEntry.getInstalledPackages().remove(game.getPackageName());
					GameDatabase.insertGameRecord(game, 0, 1, 0, 1);
					GameListStore.saveGame(game.getPackageName(), game.getLabel(), 2);
				}
			} else {
				otherPageCount = pageCount;
				otherGamePage = currentPage;
				if (!update && addGame(game, 1, myGamePageSize)) {
					GameDatabase.insertGame(game);
					GameDatabase.updateValue(game.getPackageName());
					((Set<String>) AppEntry.getInstalledPackages()).add(game.getPackageName());
					GameDatabase.deleteGame(game.getPackageName());
					GameListStore.saveGame(game.getPackageName(), game.getLabel(), 1);
				}
			}
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return;
	}

	/**
	 * Type 6 popups, unless dismissed by a pause, open a dialog for the first unpinned candidate
	 * game and do nothing if there is none. Otherwise a confirmed first-press popup launches the
	 * game that was held back in pendingGame, if it is installed.
	 */
	public final void dismissPopup(boolean restoreTab) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (popupView != null) {
			popupView.setVisibility(View.GONE);
			popupView = null;
		}
		// Clears the same mark that showPopup set for this popup type.
		popupShowing = false;
		setButtonMark(popupType, false);
		if (!popupResumed && popupType == 6) {
			Game firstGame = null;
			List games = myGames;
			if (games != null) {
				for (int i = 0; i < games.size(); i++) {
					Game candidate = (Game) games.get(i);
					if (!candidate.pinned && candidate.isInstalled()) {
						firstGame = candidate;
						break;
					}
				}

			}
			if (firstGame == null) {
				return;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				AlertDialog dialog = builder.create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.firstalertdialog);
				dialogHolder = new MainViewHolder(this);
				dialogHolder.titleView = (TextView) window
						.findViewById(R.id.alertText);
				dialogHolder.titleView.setText("");
				dialogHolder.titleView
						.append(getString(R.string.firstalert));
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.on_alertdialog);
				ImageSpan span = new ImageSpan(bitmap);
				// five characters covered by the image span
				SpannableString ss = new SpannableString("badge");
				// The end index 5 must match the placeholder text length.
				ss.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				dialogHolder.titleView.append(ss);
				dialogHolder.titleView.append(getString(R.string.firstalert1));
				dialogHolder.imageView = (SmartImageView) window
						.findViewById(R.id.gameIcon);
				dialogHolder.contentView = (TextView) window
						.findViewById(R.id.gameName);
				dialogHolder.contentView.setText(firstGame.getLabel());
				dialogHolder.imageView.setImageBitmap(null);
				ViewGroup.LayoutParams params = dialogHolder.imageView.getLayoutParams();
				// The icon is 75 percent of the grid icon size, e.g. 56dp at density 2 is 112 px,
				// so 84 px.
				params.width = (int) (ScreenMetrics.screenHeight > 480 ? 0.75F * AppUtils
						.dpToPx(56) : 0.75F * AppUtils.dpToPx(51));
				params.height = (int) (ScreenMetrics.screenHeight > 480 ? 0.75F * AppUtils
						.dpToPx(56) : 0.75F * AppUtils.dpToPx(51));
				dialogHolder.imageView.loadAppImage(firstGame.getPackageName());
				dialogHolder.okButton = (Button) window
						.findViewById(R.id.btnOK);
				dialogHolder.okButton
						.setOnClickListener(new ConfirmDialogClickListener(
								MainActivity.this, firstGame, dialog));

				dialogHolder.cancelButton = (Button) window
						.findViewById(R.id.btnCancel);
				dialogHolder.cancelButton
						.setOnClickListener(new DismissDialogClickListener(
								MainActivity.this, dialog));
			}
		}
		else if(restoreTab && pendingGame != null)
		{
			// A game that is not installed has nothing to launch; a later press opens its page.
			if (getPackageManager().getLaunchIntentForPackage(pendingGame.getPackageName()) != null)
				launchGame(pendingGame);
			// Cleared whether or not the game could be launched, so a later dismiss cannot launch
			// it.
			pendingGame = null;
		}
		
	}

	/**
	 * Returns true without adding anything when the tab has no pages yet, so removeGame still
	 * records the move. Returns false for a duplicate or an error. A game goes onto the last page
	 * if it has room; otherwise a new page and grid are made, e.g. 24 games on 2 full pages of 12
	 * gives page key 2 and a count of 3.
	 */
	public final boolean addGame(Game game, int tab, int pageSize) {
		if (game == null)
			return false;
		try {
			List games = null;
			if (tab == 1)
				games = myGames;
			else if (tab == 2)
				games = otherGames;
			HashMap pages = getPages(tab);
			int pageCount = 0;
			if (tab == 1)
				pageCount = myGamePageCount;
			else if (tab == 2)
				pageCount = otherPageCount;
			if (pageCount == 0)
				return true;
			MyScrollLayout layout = getLayout(tab);
			synchronized (games) {
				if (findGameIndex(game.getPackageName(), games) != -1)
					return false;
				games.add(game);
			}
			GameGridAdapter adapter = (GameGridAdapter) pages.get(pageCount - 1);
			if (adapter.games.size() < pageSize) {
				adapter.addGame(game);
			} else {
				// last page is full, open a new one
				List pageGames = new ArrayList();
				DragGridView grid = createGrid(columns, this);
				pageGames.add(game);
				GameGridAdapter newPage = new GameGridAdapter(
						MainActivity.this, pageGames);
				grid.setAdapter(newPage);
				layout.addView(grid);
				if (tab == 1)
					myGamePageCount++;
				else if (tab == 2)
					otherPageCount++;
				// The new page takes the old count as its key before the local count is increased
				// for refreshPages.
				pages.put(pageCount++, newPage);
			}
			refreshPages(games, pages, layout, pageCount, pageSize);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Reloads without clearing the tab first.
	 */
	public final void refreshTab(int tab) {
		reloadTab(tab, false);
	}

	/**
	 * Reuses one Toast; cancelling before show replaces the text shown at once instead of queueing
	 * a second toast.
	 */
	public final void showToast(int id) {
		if (toast == null) {
			toast = Toast.makeText(this, id, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast.cancel();
			toast.setText(id);
			toast.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);		
		// Queued on uiHandler rather than run inline, while the receiver below is registered
		// before the views are found.
		uiHandler.post(new StartupSyncRunnable(this));
		IntentFilter filter = new IntentFilter(BROADCAST_ACTION);
		registerReceiver(receiver, filter);
		ScreenMetrics.loadScreenMetrics(MainActivity.this);
		// Empty lists exist before any loader runs, so the locks in addGame and resetTab have
		// objects to hold.
		myGames = new ArrayList();
		otherGames = new ArrayList();
		iconDir = (new StringBuilder()).append(getCacheDir().toString())
				.append("/package_icon/").toString();
		File iconFolder = new File(iconDir);
		if (!iconFolder.exists())
			iconFolder.mkdirs();
		showPageLayout = (RelativeLayout) findViewById(R.id.showPageLayout);
		tabButtonLayout = (LinearLayout) findViewById(R.id.tabButtonLayout);
		myGameLayout = (MyScrollLayout) findViewById(R.id.content);
		myGameLayout.setPageListener(pageListener);
		otherGameLayout = (MyScrollLayout) findViewById(R.id.content_other);
		otherGameLayout.setPageListener(pageListener);
		gonglueLayout = (MyScrollLayout) findViewById(R.id.gonglue);
		pageFlag = (LinearLayout) findViewById(R.id.pageFlag);
		pageFlag.setGravity(Gravity.CENTER);
		helpPageFlag = (LinearLayout) findViewById(R.id.helpPageFlag);
		helpPageFlag.setGravity(Gravity.CENTER);
		glPageFlag = (LinearLayout) findViewById(R.id.glPageFlag);
		pageNum = (TextView) findViewById(R.id.page_num);
		pagePreNum = (TextView) findViewById(R.id.page_pre_num);
		pageAftNum = (TextView) findViewById(R.id.page_aft_num);
		circleArrows1 = (ImageView) findViewById(R.id.img_circleArrows1);
		circleArrows2 = (ImageView) findViewById(R.id.img_circleArrows2);
		circleArrows3 = (ImageView) findViewById(R.id.img_circleArrows3);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		btnsLayout = (LinearLayout) findViewById(R.id.btnsLayout);
		myGameLine = findViewById(R.id.myGameLine);
		otherAppLine = findViewById(R.id.otherAppLine);
		answerLine = findViewById(R.id.answerLine);
		tableclassLoading = (LinearLayout) findViewById(R.id.tableclass_loading);
		tableclassText = (TextView) findViewById(R.id.tableclass_textView);
		loadingText = (TextView) findViewById(R.id.loadingtextid);
		bottombarBtns = (LinearLayout) findViewById(R.id.bottombar_btns);
		bottombarFold = (LinearLayout) findViewById(R.id.bottombar_fold);
		bottomFoldImg = (LinearLayout) findViewById(R.id.bottom_fold_img);
		bottomFoldImg.setOnClickListener(unfoldClickListener);
		toFoldImg = (LinearLayout) findViewById(R.id.tofoldimg);
		toFoldImg.setOnClickListener(logoClickListener);
		alertMoveImg = (ImageView) findViewById(R.id.alertmoveimg);
		bottomLogo = (ImageView) findViewById(R.id.bottomLogo);
		bottomLogo.setOnClickListener(logoClickListener);
		appAlertMoveImg = (ImageView) findViewById(R.id.app_alertmoveimg);
		appBottomLayout = (LinearLayout) findViewById(R.id.app_bottomLayout);
		bottomImg = (ImageView) findViewById(R.id.bottomimg);
		bottomImg.setOnClickListener(bottomImgClickListener);
		// The bottom image hint stays hidden once unfoldBottomBar has marked it as seen.
		if (!PrefsKeys.shouldShowBottomImg(MainActivity.this)) {
			bottomImg.setVisibility(View.INVISIBLE);
		}
		// Both bars take the same screen-dependent height used for the popup's bottom bar copy.
		bottomLayout.getLayoutParams().height = getBottomBarHeight();
		appBottomLayout.getLayoutParams().height = getBottomBarHeight();
		btnSoundoff = (LinearLayout) findViewById(R.id.btn_soundoff);
		imgSoundoff = (ImageView) findViewById(R.id.img_soundoff);
		btnSoundoff.setOnClickListener(soundClickListener);
		imgSoundoff.setOnClickListener(soundClickListener);
		if (PrefsKeys.isSoundOn(MainActivity.this)) {
			imgSoundoff.setImageResource(R.drawable.soundoff_sel);
			soundOn = true;
		}
		btnSpeedup = (LinearLayout) findViewById(R.id.btn_speedup);
		imgSpeedup = (ImageView) findViewById(R.id.img_speedup);
		btnSpeedup.setOnClickListener(speedupClickListener);
		imgSpeedup.setOnClickListener(speedupClickListener);
		if (PrefsKeys.isSpeedupOn(MainActivity.this)) {
			imgSpeedup.setImageResource(R.drawable.speedup_sel);
			speedupOn = true;
		}
		btnSms = (LinearLayout) findViewById(R.id.btn_sms);
		imgSms = (ImageView) findViewById(R.id.img_sms);
		btnSms.setOnClickListener(smsClickListener);
		imgSms.setOnClickListener(smsClickListener);
		if (PrefsKeys.isSmsOn(MainActivity.this)) {
			imgSms.setImageResource(R.drawable.sms_sel);
			smsOn = true;
		}
		btnHelp = (LinearLayout) findViewById(R.id.btn_help);
		imgHelp = (ImageView) findViewById(R.id.img_help);
		btnHelp.setOnClickListener(helpClickListener);
		imgHelp.setOnClickListener(helpClickListener);
		myGameBtn = (LinearLayout) findViewById(R.id.myGameBtn);
		myGameBtn.setOnClickListener(new MyGameTabClickListener(this));
		otherAppBtn = (LinearLayout) findViewById(R.id.otherAppBtn);
		otherAppBtn.setOnClickListener(new OtherAppTabClickListener(MainActivity.this));
		gonglueLayout.setPageListener(new PagerListener(this));
		answerBtn = (LinearLayout) findViewById(R.id.answerBtn);
		answerBtn.setOnClickListener(new AnswerTabClickListener(MainActivity.this));
		// Missing extras fall back to the same defaults the fields start with.
		if(getIntent() != null)
		{
			fromId = getIntent().getIntExtra("fromId", 3);
			fromTag = getIntent().getIntExtra("fromTag", 1);
		}
		// The first screen is either the help walkthrough or tab 1, depending on the preference.
		if (PrefsKeys.shouldShowHelp(this))
			showHelp();
		else
			showGameTab();
		UpdateChecker.checkUpdate(this);
	}

	/**
	 * Releases both tabs and nulls their references, then clears help. It blanks the text and
	 * images of every answer item through the ListItemHolder tags set by bindAnswerView. Finally
	 * it clears the answers and unregisters the receiver. Each child of gonglueLayout is expected
	 * to be a LinearLayout wrapper.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetTab(true, 1);
		resetTab(true, 2);
		clearHelp();
		if (gonglueLayout != null) {
			for (int i = 0; i < gonglueLayout.getChildCount(); i++) {
				LinearLayout wrapper = (LinearLayout) gonglueLayout
						.getChildAt(i);
				if (wrapper != null) {
					for (int j = 0; j < wrapper.getChildCount(); j++) {
						View v = wrapper.getChildAt(j);
						if (v != null && v.getTag() != null) {
							Object o = v.getTag();
							if (o instanceof ListItemHolder) {
								ListItemHolder holder = (ListItemHolder) o;
								if (holder.titleView != null)
									holder.titleView.setText(null);
								if (holder.subtitleView != null)
									holder.subtitleView.setText(null);
								if (holder.countView != null)
									holder.countView.setText(null);
								if (holder.thumbView != null)
									holder.thumbView.setImageBitmap(null);
								if (holder.iconView != null)
									holder.iconView.setImageBitmap(null);
							}
							v.destroyDrawingCache();
						}
					}
					wrapper.removeAllViews();
				}
			}
			gonglueLayout.removeAllViews();

		}
		gonglueLayout = null;
		if (answers != null) {
			for (int i = 0; i < answers.size(); i++) {
				QuestionAnswering answering = (QuestionAnswering) answers
						.get(i);
				if (answering != null)
					answering.clear();
			}

			answers.clear();
		}
		answers = null;
		unregisterReceiver(receiver);
	}

	/**
	 * The tapped game comes from the adapter for mode's current page, and any error, such as a tap
	 * while on the answers tab, is swallowed. A pinned game, or any game once the first-press hint
	 * has been shown, launches if installed and otherwise opens a detail or recommendation screen.
	 * The first press on an unpinned game shows the hint instead and keeps the game in
	 * pendingGame.
	 */
	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {
		HashMap pages = getPages(mode);
		try {
			Game game = (Game) ((GameGridAdapter) pages.get(mode == 1 ? myGamePage
					: otherGamePage)).games.get(position);
			if (game.pinned || !PrefsKeys.shouldShowFirstPress(this)) {
				if (getPackageManager().getLaunchIntentForPackage(game.getPackageName()) != null) {
					launchGame(game);
				} else if (!GameRecommand.isRecommended(game.getPackageName()) && !game.isPromoted()) {
					Intent intent = new Intent(this, GameDetail.class);
					intent.putExtra("game", game);
					if (mode == MODE_APP) {
						intent.putExtra("from", 9);
					} else {
						intent.putExtra("from", fromId);
					}
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, GameRecommand.class);
					intent.putExtra("game", game);
					startActivity(intent);
				}
			} else {
				// first press on a non-pinned game shows the hint popup first
				firstPressTop = view.getTop();
				pendingGame = game;
				showPopup(R.id.firstPressAlert, 5);
				PrefsKeys.markFirstPressShown(this);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Back closes an open popup, launching the pending game only for the first-press type 5; with
	 * no popup it asks before exiting. It returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (popupShowing) {
				dismissPopup(popupType == 5);
			} else {
				(new android.app.AlertDialog.Builder(this))
						.setIcon(R.drawable.icon).setMessage(R.string.exitinfo)
						.setPositiveButton(R.string.ok,
								new FinishDialogClickListener(MainActivity.this))
						.setNegativeButton(R.string.cancel,
								new EmptyDialogClickListener(MainActivity.this))
						.create().show();
			}
		return false;

	}

	/**
	 * Updates the values that onResume and onItemClick read later; missing extras become 3 and 1.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		fromId = intent.getIntExtra("fromId", 3);
		fromTag = intent.getIntExtra("fromTag", 1);
	}

	/**
	 * Closes an open popup but remembers it; because popupResumed is set first, the close neither
	 * opens the type 6 dialog nor launches a pending game.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (popupShowing) {
			popupResumed = true;
			dismissPopup(false);
		}
	}

	/**
	 * Reopens the popup with its saved id and type, then logs a visit according to fromTag.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (popupResumed) {
			popupResumed = false;
			showPopup(popupId, popupType);
		}
		switch (fromTag) {
		case 1:
			logBehavior(12);
			break;
		case 2:
			logBehavior(11);
			break;
		}
	}

	/**
	 * Recomputes both page sizes on each focus change from the visible frame and the measured
	 * label height, which is doubled on screens taller than 480. A tab is reset or reloaded
	 * through onTabDataChanged only when its size actually changed.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		statusBarTop = rect.top;
		int myGameHeight = ScreenMetrics.screenHeight - statusBarTop
				- (topOffset + bottomOffset) - getBottomBarHeight();
		int otherHeight = ScreenMetrics.screenHeight - statusBarTop
				- AppUtils.dpToPx(topOffset) - AppUtils.dpToPx(bottomOffset);
		int textPx = ScreenMetrics.screenHeight <= 480 ? AppUtils.dpToPx(10)
				: AppUtils.dpToPx(11);
		Paint measurer = new Paint();
		measurer.setTextSize(textPx);
		Paint.FontMetrics fm = measurer.getFontMetrics();
		float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
		if (ScreenMetrics.screenHeight > 480)
			textHeight *= 2;
		int myGameCountBefore = myGamePageSize;
		int otherCountBefore = otherPageSize;
		int cellHeight = (ScreenMetrics.screenHeight <= 480 ? AppUtils
				.dpToPx(51) : AppUtils.dpToPx(56)) + (int) textHeight;
		// Cells per page = whole rows that fit times columns. myGameHeight mixes raw dp offsets
		// with px, so e.g. myGameHeight 600 with spacing 16 and cell 134 gives 600/150 = 4 rows,
		// times 4 = 16 games per page.
		myGamePageSize = (myGameHeight / (getSpacingPx() + cellHeight)) * columns;
		// Same cell height as above; the app tab differs only in its available height, which
		// converts both offsets with dpToPx and leaves out the bottom bar.
		cellHeight = (int) textHeight
				+ (ScreenMetrics.screenHeight <= 480 ? AppUtils.dpToPx(51)
						: AppUtils.dpToPx(56));
		otherPageSize = (otherHeight / (getSpacingPx() + cellHeight)) * columns;
		if (myGameCountBefore != myGamePageSize)
			onTabDataChanged(MODE_GAME);
		if (otherCountBefore != otherPageSize)
			onTabDataChanged(MODE_APP);
	}

}
