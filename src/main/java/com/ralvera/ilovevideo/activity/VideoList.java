/*
 * Shows two tabs of video rows in one ListView: tab 1 holds local recordings and tab 2 a page of
 * hot videos fetched from the server. Each row is a MediaPair holding up to two MediaInfo items,
 * so both lists are built two items at a time, and only the last pair may have an empty second
 * slot. loadTabData clears a tab's list and either starts localScanTask on a new thread or calls
 * requestHotPage. Worker code fills localItems and hotItems under a lock on each list, and
 * showLoadedData or showAdapter then attaches a fresh adapter and restores the tab's saved scroll
 * position. currentTab and the loadingLocal and loadingHot flags are shared by the activity, its
 * listeners and its worker tasks.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.MediaInfo;
import com.ralvera.ilovevideo.model.MediaPair;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.GameDatabase;
import unnamed.ImageLoader;
import unnamed.ScreenCapture;
import unnamed.ScreenMetrics;
import unnamed.TencentWeiboManager;
import unnamed.VideoListAdapter;
import unnamed.WeiboManager;

public class VideoList extends Activity {

	/**
	 * Side spacing in pixels; onCreate derives leftMargin as (screenWidth - 8 * spacing) / 2, so a
	 * 720 px screen with 10 px spacing gives (720 - 80) / 2 = 320.
	 */
	private int spacing = AppUtils.dpToPx(5);

	ListView videoListView;

	/**
	 * Rows of the local tab, each a MediaPair; worker threads write it only while holding its own
	 * lock.
	 */
	List localItems = new ArrayList();

	List hotItems = new ArrayList();

	/**
	 * 1 means the local tab and 2 the hot tab; the activity opens on the hot tab.
	 */
	int currentTab = 2;

	private LinearLayout tabLocalFrame;

	private LinearLayout tabHotFrame;

	private LinearLayout tabLocal;

	private LinearLayout tabHot;

	private Button bottomButton;

	LinearLayout bottomLayout;

	private ImageView titleIcon;

	/**
	 * Set by loadTabData(1) and cleared by finishLocalLoading; while it is set, a second local
	 * load is not started.
	 */
	boolean loadingLocal = false;

	boolean loadingHot = false;

	VideoListAdapter localAdapter;

	VideoListAdapter hotAdapter;

	/**
	 * Saved first visible row and its top offset per tab, passed to setSelectionFromTop when a tab
	 * is shown again.
	 */
	int localFirstPos;

	int hotFirstPos;

	int localOffset;

	int hotOffset;

	/**
	 * Total count from the last hot reply's "hotcount", or -1 when the reply has none.
	 */
	int hotCount = -1;

	/**
	 * Page number and page size sent with each hot request.
	 */
	int page = 1;

	private int pageLimit = 14;

	private FilenameFilter localFilter = new VideoFileFilter(this);

	private View.OnClickListener onLocalTabClick = new VideoListLocalTabClickListener(this);

	private View.OnClickListener onHotTabClick = new VideoListHotTabClickListener(this);

	private LinearLayout titleLayout;

	private LinearLayout tabLayout;

	private View.OnClickListener onBottomButtonClick = new OpenAppListClickListener(this);

	private View.OnClickListener onTitleIconClick = new NoOpClickListener(this);

	boolean paused;

	LinearLayout loadingLayout;

	TextView alertNullText;

	PopupWindow loadingPopup;

	VideoItemActions itemListener = new VideoListItemActions(this);

	int leftMargin;

	AbsListView.OnScrollListener scrollListener = new VideoListScrollListener(this);

	int bottomHeight;

	Handler handler = new VideoListHandler(this);

	public Runnable localScanTask = new VideoListRefreshTask(this);

	ProgressDialog deleteDialog;

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns whole seconds since the
	 * epoch; null, empty or malformed text returns 0.
	 */
	public static long parseDateTime(String dateTime) {
		try {
			long ts = 0;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ts = sdf.parse(dateTime).getTime();
			ts /= 1000;
			return ts;
		} catch (Exception ignored) {
			return 0;
		}
	}

	public static String formatTimestamp(long ts) {

		// Takes seconds, so they are multiplied by 1000 for Date, and the output drops the seconds
		// field.
		Date d = new Date(ts * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(d);

	}

	// Lets the tab click listeners switch the visible tab.
	static void selectTab(VideoList list, int tab) {
		list.switchTab(tab);
	}

	/**
	 * Asks before deleting; OK hands the item to VideoDeleteConfirmListener and Cancel to
	 * DialogDismissListener.
	 */
	static void confirmDelete(VideoList list, MediaInfo item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(list);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(list.getString(R.string.videolist_del_text));
		builder.setPositiveButton(list.getString(R.string.ok), new VideoDeleteConfirmListener(list, item));
		builder.setNegativeButton(list.getString(R.string.cancel), new DialogDismissListener(list));
		builder.create().show();
	}

	/**
	 * The currentTab parameter hides the field; it only picks which adapter to build when none is
	 * passed in.
	 */
	final void showAdapter(final VideoListAdapter adapter, final int firstPos, final int offset,
			int currentTab) {

		videoListView.setVisibility(View.VISIBLE);

		VideoListAdapter newAdapter = adapter;

		// A tab value other than 1 or 2 leaves newAdapter null, so the list view is given no
		// adapter.
		if (newAdapter == null) {
			if (currentTab == 2) {
				hotAdapter = new VideoListAdapter(VideoList.this, hotItems, leftMargin, itemListener);
				newAdapter = hotAdapter;
			} else if (currentTab == 1) {
				localAdapter = new VideoListAdapter(VideoList.this, localItems, leftMargin, itemListener);
				localAdapter.setLocalMode();
				newAdapter = localAdapter;
			}
		}

		if (newAdapter != null) {
			// The image cache is cleared and the adapter notified before it is attached again, so
			// rows reload their images.
			newAdapter.clearImageCache();
			newAdapter.notifyDataSetChanged();
		}

		videoListView.setAdapter(newAdapter);
		videoListView.setSelectionFromTop(firstPos, offset);
		alertNullText.setVisibility(View.GONE);

	}

	// Returns whether a record exists for the file; if not, one is created from the file name.
	static boolean ensureVideoRecord(String dir, String fileName) {
		// Adds a trailing slash so dir + fileName always forms a path.
		if (!dir.endsWith("/")) {
			dir = dir + "/";
		}
		// Returns true when a record for the path already exists; false means one has just been
		// inserted.
		boolean exists = GameDatabase.getVideoByName(dir + fileName) != null;
		if (!exists) {
			String[] nameParts;
			String packageName;
			// The file name is split on "_": its first part becomes the package name and its
			// second part the integer value, so "com.a.b_42_x" gives package "com.a.b" and 42.
			if (fileName != null && (nameParts = fileName.split("_")) != null && nameParts.length > 0) {
				packageName = nameParts[0];
			} else {
				packageName = fileName;
			}
			String appName = AppUtils.getAppLabel(packageName);
			String suffix = null;
			if (fileName != null) {
				String[] suffixParts = fileName.split("_");
				if (suffixParts != null && suffixParts.length > 1) {
					suffix = suffixParts[1];
				}
			}
			int suffixValue = AppUtils.parseIntSafe(suffix);
			String path = dir + fileName;
			int flags;
			// Flag 4096 is set when WeiboManager reports a login, and 0x100 is OR-ed in when
			// TencentWeiboManager does.
			if (WeiboManager.getInstance().isLoggedIn()) {
				flags = 4096;
			} else {
				flags = 0;
			}
			GameDatabase.insertEntry(path, "", packageName, appName, suffixValue,
					TencentWeiboManager.getInstance().isLoggedIn() ? flags | 0x100 : flags,
					ImageLoader.toCacheName(fileName), 0);
		}
		return exists;
	}

	static void deleteVideo(VideoList list, MediaInfo item) {
		// The dialog is stored on the activity so that it stays reachable while
		// VideoFileDeleteTask runs on its own thread.
		list.deleteDialog = new ProgressDialog(list);
		list.deleteDialog.setMessage(list.getString(R.string.videolist_deleting));
		list.deleteDialog.show();
		new Thread(new VideoFileDeleteTask(list, item)).start();
	}

	/**
	 * Returns true only when the id contains "_" and the part before the first "_" is not a long:
	 * "123_a" gives false, "ab_1" true, and "ab" false because the prefix equals the id.
	 */
	static boolean isNonNumericId(String id) {
		String prefix = id;
		if (id != null) {
			String[] infoDetails = id.split("_");
			if (infoDetails != null && infoDetails.length > 0) {
				prefix = infoDetails[0];
			}
		}
		if (prefix != null && !prefix.equals(id)) {
			try {
				Long.parseLong(prefix);
			} catch (Exception e) {
				return true;
			}
		}
		return false;
	}

	static void loadVisibleImages(VideoList list) {
		int firstVisiblePosition = list.videoListView.getFirstVisiblePosition();
		int lastVisiblePosition = list.videoListView.getLastVisiblePosition();
		if (list.currentTab == 1) {
			if (list.localAdapter != null) {
				// The last visible position is clamped to getCount() - 1 so that updateImageSize
				// gets an index inside the adapter; with 5 rows and a last visible position of 6
				// it receives 4.
				int last = lastVisiblePosition >= list.localAdapter.getCount() ? list.localAdapter.getCount() - 1
						: lastVisiblePosition;
				list.localAdapter.updateImageSize(firstVisiblePosition, last);
			}
		} else if (list.hotAdapter != null) {
			int last = lastVisiblePosition >= list.hotAdapter.getCount() ? list.hotAdapter.getCount() - 1
					: lastVisiblePosition;
			list.hotAdapter.updateImageSize(firstVisiblePosition, last);
		}
	}

	// Rebuilds the adapter of the loaded tab and shows it if that tab is the current one.
	static void showLoadedData(VideoList list, int tab) {
		// Only the tab being shown gets its adapter attached and its scroll position restored. For
		// the other tab, only its adapter is rebuilt, to be shown when that tab is selected.
		if (tab == list.currentTab) {
			// The adapter is always rebuilt here, because the item list has just been replaced or
			// filled by a load.
			VideoListAdapter adapter;
			int firstPos;
			int offset;
			if (list.currentTab == 2) {
				list.hotAdapter = new VideoListAdapter(list, list.hotItems, list.leftMargin, list.itemListener);
				adapter = list.hotAdapter;
				firstPos = list.hotFirstPos;
				offset = list.hotOffset;
			} else {
				list.localAdapter = new VideoListAdapter(list, list.localItems, list.leftMargin, list.itemListener);
				list.localAdapter.setLocalMode();
				adapter = list.localAdapter;
				firstPos = list.localFirstPos;
				offset = list.localOffset;
			}
			list.videoListView.setVisibility(View.VISIBLE);
			list.videoListView.setAdapter(adapter);
			list.videoListView.setSelectionFromTop(firstPos, offset);
			// Notifying after setSelectionFromTop makes the restored position apply to the newly
			// loaded rows.
			adapter.notifyDataSetChanged();
			// The scroll listener is attached only once data is shown.
			list.videoListView.setOnScrollListener(list.scrollListener);
		} else if (tab == 2) {
			list.hotAdapter = new VideoListAdapter(list, list.hotItems, list.leftMargin, list.itemListener);
		} else {
			list.localAdapter = new VideoListAdapter(list, list.localItems, list.leftMargin, list.itemListener);
			list.localAdapter.setLocalMode();
		}
	}

	static void showLoadingPopup(VideoList list) {
		View view = ((LayoutInflater) list.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.videolist_loading, null);
		((LinearLayout.LayoutParams) ((LinearLayout) view.findViewById(R.id.loadingLayout)).getLayoutParams())
				.setMargins(0, 0, 0, list.bottomHeight);
		list.loadingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// A full-screen popup anchored to bottomLayout; it stays in loadingPopup until
		// dismissLoadingPopup, onPause or onDestroy removes it.
		list.loadingPopup.showAtLocation(list.bottomLayout, Gravity.TOP, 0, 0);
	}

	static boolean finishLocalLoading(VideoList list) {
		// Clears the local loading flag so the next loadTabData(1) can start another scan; the
		// result is always false.
		list.loadingLocal = false;
		return false;
	}

	static void dismissLoadingPopup(VideoList list) {
		if (list.loadingPopup != null) {
			try {
				// Errors from dismissing are ignored, and the field is nulled so that a repeated
				// call does nothing.
				list.loadingPopup.dismiss();
			} catch (Exception e) {

			}
			list.loadingPopup = null;
		}
	}

	/**
	 * Maps one hot-list JSON entry to a MediaInfo, using defaults for missing keys; a null entry
	 * gives null, which parseHotPage skips.
	 */
	private static MediaInfo parseVideo(JSONObject videoJson) {
		if (videoJson != null) {
			MediaInfo video = new MediaInfo();

			video.packageName = videoJson.optString("package", "");

			video.score = videoJson.optLong("score", 0);

			video.rotation = videoJson.optInt("rotate", 0);

			video.resourceId = videoJson.optString("resource_id", "0");

			JSONObject snapshot = videoJson.optJSONObject("snapshot");
			if (snapshot != null) {
				video.snapshotUrl = snapshot.optString("url", "");
				// The snapshot's "source_url" is stored in title.
				video.title = snapshot.optString("source_url", "");
				video.height = snapshot.optInt("height", 0);
				video.width = snapshot.optInt("width", 0);
			}

			video.gameName = videoJson.optString("name", "");
			video.keyword = videoJson.optString("keyword", "");
			JSONObject userInfo = videoJson.optJSONObject("userinfo");
			if (userInfo != null) {
				JSONObject userIco = userInfo.optJSONObject("ico");
				if (userIco != null) {
					video.userIconUrl = userIco.optString("url", "");
				}
				video.userNick = userInfo.optString("nick", "");
			}

			video.videoUrl = videoJson.optString("video_path", "");
			
			// The record time is stored in recordTime as seconds; a missing or bad value becomes 0.
			video.recordTime = parseDateTime(videoJson.optString("record_time", ""));
			try {
				String type = videoJson.optString("video_time", "0");
				// Only the integer part of the duration is kept: "12.7" gives 12, while "1.2.3"
				// fails to parse and leaves videoDuration unchanged.
				if (type.indexOf(".") != -1) {
					video.videoDuration = Integer.parseInt(type.substring(0, type.lastIndexOf(".")));
				} else {
					video.videoDuration = Integer.parseInt(type);
				}
			} catch (Exception e) {

			}
			return video;
		}
		return null;
	}

	private void switchTab(int nextTab) {

		// The spinner is hidden here; loadTabData shows it again when a load is needed.
		loadingLayout.setVisibility(View.GONE);

		switch (nextTab) {
			case 1:
				currentTab = nextTab;

				tabLocal.setBackgroundResource(R.drawable.videolist_tab_left_sel);
				tabHot.setBackgroundResource(R.drawable.videolist_tab_right_nor);

				// An empty tab starts a fresh load, and a load still reading the database keeps
				// its spinner; otherwise the cached items are shown again with their saved scroll
				// position.
				if (loadingLocal || localItems == null || localItems.size() == 0) {
					loadTabData(1);
				} else {
					showAdapter(localAdapter, localFirstPos, localOffset, 1);
				}
				break;

			case 2:
				currentTab = nextTab;

				tabLocal.setBackgroundResource(R.drawable.videolist_tab_left_nor);
				tabHot.setBackgroundResource(R.drawable.videolist_tab_right_sel);

				// loadTabData itself skips a second request while loadingHot is set, so tapping
				// again while a load is pending only shows the spinner.
				if (hotItems == null || hotItems.size() == 0) {
					loadTabData(2);
				} else {
					showAdapter(hotAdapter, hotFirstPos, hotOffset, 2);
				}
				break;
			default:
		}
	}

	/**
	 * Pairs the files from the storage directory, filling a half-empty last pair of localItems
	 * first. When any file was listed, the new pairs go to the handler with message 7, which
	 * appends them to localItems on the UI thread; all errors are ignored.
	 */
	public final void scanLocalFiles() {
		try {
			// Lists only the files accepted by localFilter in the app storage directory; a null
			// listing sends nothing.
			String storagePath = AppUtils.getStoragePath(this, null) + "/";
			File localDir = new File(storagePath);
			String[] videoFiles = localDir.list(localFilter);
			if (videoFiles != null && videoFiles.length > 0) {
				int index = 0;
				if (localItems.size() > 0) {
					MediaPair lastItem = (MediaPair) localItems.get(localItems.size() - 1);
					// fill the free slot of the last pair first
					if (lastItem.second == null) {
						MediaInfo info = new MediaInfo();
						info.title = storagePath + videoFiles[index];
						String infoId = videoFiles[index];
						if (infoId != null) {

							String[] infoDetails = infoId.split("_");
							if (infoDetails != null && infoDetails.length > 0) {
								infoId = infoDetails[0];
							}
						}

						info.packageName = infoId;
						// lastModified is in milliseconds, so dividing by 1000 gives the seconds
						// used by recordTime; a missing file gives 0.
						info.recordTime = new File(storagePath + videoFiles[index]).lastModified() / 1000;
						lastItem.second = info;
						index++;
					}
				}
				MediaPair pair = new MediaPair();
				List found = new ArrayList();
				int placed = 0;
				// placed counts only the new files; with five files and a half-empty last pair,
				// the first file fills that slot and the other four make two new pairs.
				for (; index < videoFiles.length; index++, placed++) {
					MediaInfo info = new MediaInfo();
					info.title = storagePath + videoFiles[index];
					String infoId = videoFiles[index];
					if (infoId != null) {
						String[] infoDetails = infoId.split("_");
						if (infoDetails != null && infoDetails.length > 0) {
							infoId = infoDetails[0];
						}

					}
					info.packageName = infoId;
					info.recordTime = new File(storagePath + videoFiles[index]).lastModified() / 1000;
					switch (placed % 2) {
						case 0:
							pair.first = info;
							break;
						case 1:
							pair.second = info;
							break;
					}
					if (placed % 2 == 1) {
						// This runs on a worker thread while the list view may show localItems,
						// so the pairs are kept apart until the handler appends them.
						found.add(pair);
						pair = new MediaPair();
					}
				}
				// An odd count leaves one pair with only its first slot set, and it is still
				// added.
				if (placed % 2 == 1) {
					found.add(pair);
				}
				// Message 7 carries the new pairs to the handler on the UI thread.
				if (videoFiles.length > 0)
					handler.obtainMessage(7, found).sendToTarget();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Shows the spinner, hides the list and the empty-state text, then starts at most one load per
	 * tab, guarded by loadingLocal or loadingHot.
	 */
	public final void loadTabData(int tabId) {

		loadingLayout.setVisibility(View.VISIBLE);

		alertNullText.setVisibility(View.GONE);
		videoListView.setVisibility(View.GONE);

		switch (tabId) {
		case 1:
			if (!loadingLocal) {
				loadingLocal = true;
				// The list is cleared under its own lock because worker code writes to it under
				// the same lock.
				synchronized (localItems) {
					localItems.clear();
				}
				if (localAdapter != null)
					localAdapter.notifyDataSetChanged();
				// The adapter is detached before the scan starts, so the list view does not draw
				// rows from a list being refilled.
				videoListView.setAdapter(null);
				localAdapter = null;
				new Thread(localScanTask).start();
			}
			break;

		case 2:
			if (!loadingHot) {
				loadingHot = true;
				synchronized (hotItems) {
					hotItems.clear();
				}
				videoListView.setAdapter(null);
				hotAdapter = null;
				requestHotPage(true);
			}
			break;
		default:

		}
	}

	public final void requestHotPage(boolean refresh) {

		RequestParams params = new RequestParams();
		params.putParam("type", "hot");
		params.putParam("page", "" + page);
		params.putParam("limit", "" + pageLimit);

		// The refresh flag travels with the callback, which handles the reply.
		VideoListRequestCallback callback = new VideoListRequestCallback(this, refresh);

		ApiClient.send(this, Endpoint.SHAREVIDEO, params, callback);
	}

	/**
	 * Appends the reply's items to hotItems as pairs and returns true; a null object, a missing
	 * "hotlist" array or any JSON error returns false.
	 */
	public final boolean parseHotPage(final JSONObject jobj) {
		if (jobj != null) {
			try {
				JSONArray videoList = jobj.getJSONArray("hotlist");
				hotCount = jobj.optInt("hotcount", -1);
				// An empty array still returns true without adding rows.
				if (videoList != null && videoList.length() > 0) {
					MediaPair pair = new MediaPair();
					int index = 0;
					for (int i = 0; i < videoList.length(); i++) {
						JSONObject videoJson = videoList.optJSONObject(i);
						MediaInfo item = parseVideo(videoJson);
						// Null entries are skipped without using a slot, so five valid entries
						// always make three pairs, the last with an empty second slot.
						if (item != null) {
							switch (index % 2) {
							case 0:
								pair.first = item;
								break;

							case 1:
								pair.second = item;
								break;
							}
							if (index % 2 == 1) {
								synchronized (hotItems) {
									hotItems.add(pair);
								}
								pair = new MediaPair();
							}
							index++;
						}

					}
					if (index % 2 == 1) {
						synchronized (hotItems) {
							hotItems.add(pair);
						}

					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Builds local pairs from the database records whose file in title still exists; any error
	 * stops the loop, and pairs added before it remain.
	 */
	public final void loadLocalVideos() {
		try {
			List videos = GameDatabase.getVideos();
			MediaInfo video;
			MediaPair pair = new MediaPair();
			int index = 0;
			for (int i = 0; i < videos.size(); i++) {
				video = (MediaInfo) videos.get(i);
				File f = new File(video.title);
				if (!f.exists()) {
				} else {
					switch (index % 2) {
					case 0:
						pair.first = video;
						break;
					case 1:
						pair.second = video;
						break;
					}
					if (index % 2 == 1) {
						synchronized (localItems) {
							localItems.add(pair);
						}
						pair = new MediaPair();
					}
					index++;
				}
			}
			if (index % 2 == 1) {
				synchronized (localItems) {
					localItems.add(pair);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.videolist);

		ScreenMetrics.loadScreenMetrics(this);
		// Two columns share the width left after the spacing; leftMargin is passed to every
		// adapter.
		leftMargin = (ScreenMetrics.screenWidth - spacing * 8) / 2;

		IntentFilter filter = new IntentFilter(MainActivity.BROADCAST_ACTION);
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		registerReceiver(receiver, filter);

		videoListView = (ListView) findViewById(R.id.videolist);
		videoListView.setDivider(null);

		tabLocalFrame = (LinearLayout) findViewById(R.id.tab_local_frame);
		tabLocal = (LinearLayout) findViewById(R.id.tab_local);
		tabLocalFrame.setOnClickListener(onLocalTabClick);

		tabHotFrame = (LinearLayout) findViewById(R.id.tab_hot_frame);
		tabHot = (LinearLayout) findViewById(R.id.tab_hot);
		tabHotFrame.setOnClickListener(onHotTabClick);

		bottomButton = (Button) findViewById(R.id.bottombtn);
		bottomButton.setOnClickListener(onBottomButtonClick);

		titleIcon = (ImageView) findViewById(R.id.title_icon);
		titleIcon.setOnClickListener(onTitleIconClick);

		loadingLayout = (LinearLayout) findViewById(R.id.videolist_loading);
		alertNullText = (TextView) findViewById(R.id.alert_null);

		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomlay);

		titleLayout.getLayoutParams().height = (int) (0.075f * ScreenMetrics.screenHeight);
		tabLayout.getLayoutParams().height = (int) (0.068f * ScreenMetrics.screenHeight);

		ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
		// Bars are sized from the screen height, and the bottom bar never goes below 82 px: a
		// height of 800 gives 66, raised to 82, and then a button of 56.
		bottomParams.height = (int) (0.083f * ScreenMetrics.screenHeight);
		if (bottomParams.height < 82) {
			bottomParams.height = 82;
		}
		bottomHeight = bottomParams.height;

		bottomButton.getLayoutParams().height = (int) (0.694f * bottomHeight);
	}

	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
		if (loadingPopup != null) {
			try {
				loadingPopup.dismiss();
			} catch (Exception e) {

			}
			loadingPopup = null;
		}
		// Marks the activity as no longer in the foreground.
		paused = true;
	}

	private BroadcastReceiver receiver = new VideoListBroadcastReceiver(this);

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; OK runs FinishDialogListener.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(VideoList.this).setIcon(R.drawable.icon).setMessage(
					R.string.exitilovevideoinfo).setPositiveButton(R.string.ok,
					new FinishDialogListener(this)).setNegativeButton(R.string.cancel,
					new NoOpDialogListener(this)).create().show();
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The popup is dismissed on pause because it is attached to this activity's window.
		if (loadingPopup != null) {
			try {
				loadingPopup.dismiss();
			} catch (Exception e) {

			}
			loadingPopup = null;
		}
		paused = true;
	}

	protected void onResume() {
		super.onResume();

		paused = false;

		// The hot tab reuses its cached rows through switchTab, while the local tab always reloads
		// so that new or deleted files show up.
		if (currentTab == 2) {
			switchTab(currentTab);
		} else {
			loadTabData(currentTab);
		}
	}
}
