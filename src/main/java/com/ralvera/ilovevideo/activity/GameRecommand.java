/*
 * Shows a full-screen recommendation for the Game passed in the intent extra "game", then lets the
 * user follow its download. onCreate sends an Endpoint.GAME request for the game's package name.
 * It takes text and images either from a static table of bundled entries keyed by package name
 * (local) or from the Game itself (remote). It then either reattaches to a running DownloadHandle
 * kept in the static downloadTasks map and shows its progress, or shows the content while the
 * image loads. onDestroy releases the views and pending messages, and the back key asks for
 * confirmation before leaving.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.StatsRecord;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.DownloadHandle;
import com.ralvera.ilovevideo.net.DownloadStatus;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;

import java.io.File;
import java.util.HashMap;

import unnamed.AppUtils;
import unnamed.ImageCache;
import unnamed.ImageLoader;
import unnamed.LocalDataDatabase;

public class GameRecommand extends Activity {

	/**
	 * Picks which message showFailureToast shows: true means the game info could not be fetched,
	 * false means the download failed.
	 */
	boolean loadFailed;

	/**
	 * Package names of the bundled recommendations. The index of each entry must match the case of
	 * the same number in initGameInfoCache, which supplies its text and two drawables, so adding
	 * an entry needs a matching case there.
	 */
	private static String[] packageNames = new String[] {
			"com.taobao.taobao",
			"cn.x6game.dragonkingdomm3", "com.pip.android.ss",
			"shaft.android", "com.pip.androidnewui",
			"com.pip.android.xiyou", "com.nd.war", "com.noumena.android.tinywarcn",
			"com.nd.Gods", "com.qihoo360.mobilesafe",
			"com.UCMobile", "com.ijinshan.kbatterydoctor",
			"com.baidu.browser.apps", "com.gamebox.king"
	};

	/**
	 * Maps a package name to its DownloadHandle. It is static, so a download started from one
	 * instance is found again when the screen is reopened for the same package; onCreate removes
	 * entries that are no longer running.
	 */
	static HashMap downloadTasks = new HashMap();

	/**
	 * Message codes for the handler: MSG_SHOW_IMAGE is sent DELAY_SHOW_MS after a local entry is
	 * shown, and onDestroy removes the poll and button messages.
	 */
	private final int MSG_SHOW_IMAGE = 3;
	private final int MSG_SHOW_BUTTONS = 4;
	private final int MSG_POLL_IMAGE = 5;
	private final int DELAY_SHOW_MS = 2000;
	private final int DELAY_SHORT_MS = 500;
	private final int DELAY_ONE_SECOND_MS = 1000;
	private final int TIMEOUT_MS = 15000;

	/**
	 * Static table of bundled entries keyed by package name, filled lazily by initGameInfoCache
	 * and shared with isRecommended.
	 */
	private static HashMap gameInfoCache;

	static {
		gameInfoCache = new HashMap();
	}

	Game game;
	/**
	 * Text and images for the screen: label is the shown text, count and rank are drawable ids for
	 * local entries, and imageUrl is set only for remote ones.
	 */
	StatsRecord recommendInfo;
	
	ImageViewHolder viewHolder;
	
	private final int STATE_LOCAL = 1;
	private final int STATE_REMOTE = 2;
	/**
	 * STATE_LOCAL when the package is in the bundled table, so images come from drawables;
	 * STATE_REMOTE when images are loaded from imageUrl.
	 */
	private int displayState;

	 String packageName;

	 ProgressBar downloadProgress;
	
	TextView progressText;
	
	 DownloadHandle downloadTask;//下载任务
	 /**
	  * Set to true in onDestroy and never reset.
	  */
	 boolean destroyed;

	private final int TYPE_LOCAL = 1;
	private final int TYPE_REMOTE = 2;

	private final int NO_PROGRESS = -1;

	private TextView titleText;

	private TextView contentText;

	private Button actionButton;

	private LinearLayout dialogLayout;

	private final int ZERO = 0;
	private final int ONE = 1;
	private final int TWO = 2;

	/**
	 * State of the image fetched through ImageCache: 0 while waiting, 1 once it is cached, 2 when
	 * the fetch failed.
	 */
	int imageFetchState = ZERO;

	/**
	 * Passed to ImageCache.fetchBytes and to a running download task, so their messages reach this
	 * instance; onDestroy sets it to null.
	 */
	Handler handler = new RecommendHandler(this);

	long startTime = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls must stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.special_recommdgame);

		// The table must be filled before the lookup below, because a fresh process starts with it
		// empty.
		initGameInfoCache();

		if (this.getIntent() != null) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				game = bundle.getParcelable("game");
			}
		}

		if (game != null) {
			// Only the package name is sent; the response is handled by GameRecommandCallback, not
			// in this method.
			RequestParams params = new RequestParams();
			params.putParam("package_name", game.getPackageName());
			
			ApiClient.send(this, Endpoint.GAME, params, new GameRecommandCallback(this));
		}

		viewHolder = new ImageViewHolder(this);
		viewHolder.image = (ImageView) findViewById(R.id.img);
		viewHolder.container = (LinearLayout) findViewById(R.id.loadding);

		dialogLayout = (LinearLayout) findViewById(R.id.mdialog);

		titleText = (TextView) findViewById(R.id.mDialogTitle);
		contentText = (TextView) findViewById(R.id.mContent);
		progressText = (TextView) findViewById(R.id.progressText);
		downloadProgress = (ProgressBar) findViewById(R.id.downProgress);
		
		actionButton = (Button) findViewById(R.id.mBtn);

		if (game != null) {
			packageName = game.getPackageName();

			if (gameInfoCache.containsKey(game.getPackageName())) {
				recommendInfo = (StatsRecord) gameInfoCache.get(packageName);
				if (isLandscapeImage()) {
					// A cached entry is turned to landscape only when its bundled image is wider
					// than it is tall.
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				displayState = STATE_LOCAL;
			} else {
				displayState = STATE_REMOTE;
				recommendInfo = new StatsRecord();
				recommendInfo.label = game.getLabel();
				recommendInfo.summary = game.getDescription();
				recommendInfo.imageUrl = game.getImageUrl();
				// For a remote game, an orientation value of 1 turns the screen to landscape; any
				// other value keeps the default.
				if (game.getOrientation() == 1) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			
			boolean taskExists = false;
			
			// A running task for this package means a download is still in progress. The task's
			// handler is switched to this instance, its bundle gives the percent done, and the
			// screen goes straight to progress mode with the buttons active. A task in any other
			// state is dropped from the map, so the next visit starts fresh.
			if (downloadTasks.containsKey(packageName)) {
				downloadTask = (DownloadHandle) downloadTasks.get(packageName);

				if (downloadTask != null) {
					if (downloadTask.getStatus() == DownloadStatus.DOWNLOAD_STATUS_RUNNING) {
						taskExists = true;
						downloadTask.setHandler(handler);

						Bundle bundle = downloadTask.toBundle();
						int percent = getCompletedPercent(bundle);

						// Clears any earlier bitmap before the new image is set or loaded.
						viewHolder.image.setImageBitmap(null);
						
						if (displayState == STATE_LOCAL) {
							// With a running download, a local entry shows its rank drawable,
							// while the plain content view below uses count.
							viewHolder.image.setImageResource(recommendInfo.rank);
						} else {
							ImageLoader.loadImage(recommendInfo.imageUrl,
									viewHolder, new ImageLoadCallback(this, -1));
						}

						showProgress(percent);
						showActionButtons();
					} else if (downloadTasks.containsKey(packageName)) {
						downloadTasks.remove(packageName);
					}
				}
			}

			// With no running download, the label is shown. A local entry's drawable is shown at
			// once and MSG_SHOW_IMAGE follows after 2000 ms. A remote entry starts the byte fetch,
			// shows the loading container and loads the image.
			if (!taskExists) {
				contentText.setText(recommendInfo.label);

				if (displayState == STATE_LOCAL) {
					viewHolder.image.setImageResource(recommendInfo.count);
					handler.sendEmptyMessageDelayed(MSG_SHOW_IMAGE,
							DELAY_SHOW_MS);
				} else {
					// imageUrl goes both to ImageCache and to the loader as the image address.
					ImageCache.fetchBytes(recommendInfo.imageUrl, handler);

					if (viewHolder.container != null) {
						viewHolder.container.setVisibility(View.VISIBLE);
					}

					ImageLoader.loadImage(recommendInfo.imageUrl, viewHolder,
							new ImageLoadCallback(this, 1));
				}
			}
		}
	}

	/**
	 * Multiplying by 100L keeps the product in long, so byte counts above about 21 million do not
	 * overflow int. The long division already truncates, so 1023 of 2048 gives 49, and a total of
	 * zero or less gives 0.
	 */
	static int toPercent(int completed, int total) {
		return total > 0 ? Math.round(completed * 100L / total) : 0;
	}

	/**
	 * Turns the dialog into a progress view: the title becomes "下载进度" and the content text and
	 * action button are hidden. percent, expected from 0 to 100, sets both the bar and the
	 * "已下载：N%" text.
	 */
	final void showProgress(int percent) {
		titleText.setText("下载进度");
		contentText.setVisibility(View.GONE);
		downloadProgress.setVisibility(View.VISIBLE);

		actionButton.setVisibility(View.GONE);
		progressText.setVisibility(View.VISIBLE);

		downloadProgress.setProgress(percent);
		progressText.setText(String.format("已下载：%s%%", percent));
	}

	/**
	 * Loads url into the current view holder with callback mode 2; viewHolder must still be set,
	 * which stops being true after onDestroy.
	 */
	static void loadRemoteImage(GameRecommand recommand, String url) {
		ImageLoader.loadImage(url, recommand.viewHolder, new ImageLoadCallback(recommand, 2));
	}

	/**
	 * Fills the table itself, so it works before any instance has been created; a null name
	 * returns false.
	 */
	public static boolean isRecommended(String packageName) {
		boolean result = false;

		if (packageName != null) {
			initGameInfoCache();
			result = gameInfoCache.containsKey(packageName);
		}

		return result;
	}

	/**
	 * Reads the "completed" and "total" ints from a download bundle; missing keys read as 0, so a
	 * null bundle or a zero total gives 0. A negative result is caught by its leading minus sign
	 * and clamped to 0: completed -1 of total 100 gives -1, then 0.
	 */
	static int getCompletedPercent(Bundle bundle) {
		int completed;
		int total;
		int percent = 0;

		if (bundle != null) {
			completed = bundle.getInt("completed");
			total = bundle.getInt("total");

			if (total > 0) {
				percent = Math.round(completed * 100L / total);
			}
			if (String.valueOf(percent).indexOf("-") == 0) {
				percent = 0;
			}
		}

		return percent;
	}

	/**
	 * The same listener goes on the layout, the image and the button, so a tap on any of them has
	 * the same effect.
	 */
	final void showActionButtons() {
		dialogLayout.setVisibility(View.VISIBLE);
		dialogLayout.setOnClickListener(clickListener);

		viewHolder.image.setOnClickListener(clickListener);

		actionButton.setOnClickListener(clickListener);
	}

	/**
	 * Created with the instance, before onCreate runs, so showActionButtons always finds it set.
	 */
	private View.OnClickListener clickListener = new DownloadClickListener(this);

	/**
	 * Removes the stored record for packageName through LocalDataDatabase. Any exception is
	 * swallowed, so a failure leaves the record in place without any sign.
	 */
	static void updateDownloadRecord(GameRecommand recommand, String packageName) {
		try {
			LocalDataDatabase database = new LocalDataDatabase(recommand);
			LocalDataDatabase.deleteOtherTypedKey(packageName);
			database.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds only when the entry count differs from packageNames.length, so after the first fill
	 * later calls do nothing. A duplicate package name would keep the size short and make every
	 * call rebuild.
	 */
	private static void initGameInfoCache() {
		if (gameInfoCache.size() != packageNames.length) {
			gameInfoCache.clear();

			gameInfoCache.clear();
			for (int i = 0; i < packageNames.length; i++) {
				StatsRecord gameInfo = new StatsRecord();

				int labelId = 0;
				int imageId = 0;
				int rankImageId = 0;

				switch (i) {
				case 0:
					labelId = R.string.content_tb;
					imageId = R.drawable.tb1;
					rankImageId = R.drawable.tb2;
					break;
				case 1:
					labelId = R.string.content_lzgd;
					imageId = R.drawable.lzgd1;
					rankImageId = R.drawable.lzgd2;
					break;
				case 2:
					labelId = R.string.content_ss;
					imageId = R.drawable.mz1;
					rankImageId = R.drawable.ss2;
					break;
				case 3:
					labelId = R.string.content_mzxyuan;
					imageId = R.drawable.mz1;
					rankImageId = R.drawable.mzxyuan2;
					break;
				case 4:
					labelId = R.string.content_mzsg;
					imageId = R.drawable.mz1;
					rankImageId = R.drawable.mzsg2;
					break;
				case 5:
					labelId = R.string.content_mzxy;
					imageId = R.drawable.mz1;
					rankImageId = R.drawable.mzxy2;
					break;
				case 6:
					labelId = R.string.content_zgtx;
					imageId = R.drawable.zgtx1;
					rankImageId = R.drawable.zgtx2;
					break;
				case 7:
					labelId = R.string.content_hjys;
					imageId = R.drawable.hjys1;
					rankImageId = R.drawable.hjys2;
					break;
				case 8:
					labelId = R.string.content_lsfs;
					imageId = R.drawable.lsfs1;
					rankImageId = R.drawable.lsfs2;
					break;
				case 9:
					labelId = R.string.content_sjws;
					imageId = R.drawable.sjws;
					rankImageId = R.drawable.sjws1;
					break;
				case 10:
					labelId = R.string.content_uc;
					imageId = R.drawable.uc1;
					rankImageId = R.drawable.uc2;
					break;
				case 11:
					labelId = R.string.content_jsdc;
					imageId = R.drawable.jsdc1;
					rankImageId = R.drawable.jsdc2;
					break;
				case 12:
					labelId = R.string.content_bd;
					imageId = R.drawable.bdllq1;
					rankImageId = R.drawable.bdllq2;
					break;
				case 13:
					labelId = R.string.content_dwsg;
					imageId = R.drawable.dwsg1;
					rankImageId = R.drawable.dwsg2;
					break;
				}
				
				// Labels come from the application context, so the static isRecommended can build
				// the table without an activity.
				gameInfo.label = Application.getContext().getText(labelId).toString();

				// count holds the first image and rank the second; this class uses both as
				// drawable ids.
				gameInfo.count = imageId;
				gameInfo.rank = rankImageId;

				gameInfoCache.put(packageNames[i], gameInfo);
			}
		}
	}

	/**
	 * Decodes the count drawable and returns true only when it is wider than tall. A null
	 * recommendInfo, a failed decode or any exception gives false.
	 */
	private boolean isLandscapeImage() {
		boolean result = false;
		
		if (recommendInfo != null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), recommendInfo.count);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				if (width > height) {
					result = true;
					bitmap.recycle();
				}	
			} catch (Exception e) {
				
			}
		}
		
		return result;
	}

	static void showNetSlowToast(GameRecommand recommand) {
		Toast.makeText(recommand, R.string.alert_netslowly, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the bar and the text at 100, then closes the screen.
	 */
	static void finishDownload(GameRecommand recommand) {
		recommand.downloadProgress.setProgress(100);
		recommand.progressText.setText(String.format("已下载：%s%%", 100));
		recommand.finish();
	}

	static void showFailureToast(GameRecommand recommand) {
		if (recommand.loadFailed) {
			Toast.makeText(recommand, "游戏信息获取失败！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(recommand, "游戏下载失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up the stored download record for packageName and reads a file path and a type under
	 * two keys decoded at run time. Returns true only when the path is non-blank, the type is 2
	 * and the file exists; the database is closed on both return paths.
	 */
	public final boolean isApkDownloaded(String packageName) {
		LocalDataDatabase database = new LocalDataDatabase(this);
		Bundle downloadData = LocalDataDatabase.loadRecord(packageName);

		boolean downloaded = false;

		if (downloadData != null) {
			String key = AppUtils.decodeString("SOjUwOSw9KDQ=");
			String filePath = downloadData.getString(key);
			
			key = AppUtils.decodeString("WKyw5LC0r");
			int type = downloadData.getInt(key);
			
			if (filePath != null && filePath.trim().length() > 0
					&& type == 2) {
				File file = new File(filePath);
				downloaded = file.exists();
				database.close();
				return downloaded;
			}
		}

		database.close();
		return downloaded;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;

		if (viewHolder != null) {
			if (viewHolder.image != null) {
				viewHolder.image.setImageBitmap(null);
				viewHolder.image = null;
			}

			if (viewHolder.container != null) {
				viewHolder.container.removeAllViews();
			}

			// After this viewHolder is null, so code that runs after destruction must not rely on
			// it.
			viewHolder.container = null;
			viewHolder = null;

		}

		if (handler != null) {
			// Pending poll and button messages are dropped so they can't touch views that were
			// just released.
			handler.removeMessages(MSG_POLL_IMAGE);
			handler.removeMessages(MSG_SHOW_BUTTONS);
			handler = null;
		}

		ImageCache.resetHandlerExecutor();
		ImageLoader.cancelAll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog exitDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setMessage(R.string.exitgameinfo)
					.setPositiveButton(R.string.ok, new GameRecommandFinishListener(this))
					.setNegativeButton(R.string.cancel, new GameRecommandDismissListener(this)).create();
			exitDialog.show();

			return false;
		}
		return false;

	}

}
