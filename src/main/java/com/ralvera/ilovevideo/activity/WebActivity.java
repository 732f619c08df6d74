/*
 * Shows a web page named by the intent's "path" extra in a WebView, adding query parameters to the
 * URL. The title bar depends on the "game" and "from" extras: with no game and a "notification"
 * source, the close controls open through WebActivityOpenListener; with no game otherwise, the
 * title and close controls are hidden; with a game, the controls close the page, and a score link
 * opens a rank view when getScoreFlag() is 1. rankDialog is dismissed and dropped in onPause,
 * onStop and onDestroy, and by releaseRankDialog.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;

import unnamed.AppUtils;
import unnamed.DarenDialog;

public class WebActivity extends Activity {

	WebView webView;

	DarenDialog rankDialog;

	/**
	 * Dismisses and drops the rank dialog, if one is present; used by the listeners.
	 */
	static void releaseRankDialog(WebActivity activity) {
		// The null check makes repeated calls harmless, since the dialog is dropped after
		// dismissal.
		if (activity.rankDialog != null) {
			activity.rankDialog.dismiss();
			activity.rankDialog = null;
		}
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		setContentView(R.layout.web);

		Intent intent = this.getIntent();

		Game webGame = intent.getExtras().getParcelable("game");

		String requestUrl = intent.getStringExtra("path");

		String fromWhere = intent.getStringExtra("from");

		// pass parameter to web view
		int rotate = intent.getIntExtra("rotate", -1);

		int width = intent.getIntExtra("screen_width", 0);

		int height = intent.getIntExtra("screen_height", 0);

		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_wrapper);

		TextView scoreText = (TextView) findViewById(R.id.txt_show_score);

		ImageView closeIcon = (ImageView) findViewById(R.id.img_close);

		TextView closeText = (TextView) findViewById(R.id.txt_close);

		if (webGame == null) {

			if ("notification".equals(fromWhere)) {
				scoreText.setVisibility(View.GONE);

				if (AppUtils.isTargetApp()) {
					// The label depends on AppUtils.isTargetApp(); both the icon and the text
					// share one listener.
					closeText.setText("返回");
				} else {
					closeText.setText("返回游戏兔子");
				}
				
				WebActivityOpenListener listener = new WebActivityOpenListener(this);
				closeIcon.setOnClickListener(listener);
				closeText.setOnClickListener(listener);

			} else {

				titleLayout.setVisibility(View.GONE);

				closeIcon.setVisibility(View.GONE);
				closeText.setVisibility(View.GONE);

			}

		} else { // with title
			WebActivityCloseListener listener = new WebActivityCloseListener(this);
			closeIcon.setOnClickListener(listener);
			closeText.setOnClickListener(listener);

			// A score flag of 1 makes the score text open the rank view; any other value hides it.
			int scanResult = webGame.getScoreFlag();
			if (scanResult == 1) {
				scoreText.setOnClickListener(new WebActivityRankListener(this, webGame));
			} else {
				scoreText.setVisibility(View.GONE);
			}
		}

		webView = (WebView) findViewById(R.id.web1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebChromeClient(new WebActivityChromeClient(this));

		// An empty or missing path leaves the WebView blank.
		if (requestUrl != null && !requestUrl.equals("")) {
			StringBuilder sb = new StringBuilder();
			sb.append(requestUrl);
			// Starts the query with "?" or continues it with "&": for "a/b" and a game this gives
			// "a/b?rotate=0&width=720&height=1280&ver=N", while without a game it gives
			// "a/b?&ver=N".
			if (requestUrl.indexOf('?') < 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}

			if (webGame != null) {
				sb.append("rotate=").append(rotate);
				sb.append("&width=").append(width);
				sb.append("&height=").append(height);
			}

			try {
				sb.append("&ver=");
				String packageName = getApplicationContext().getPackageName();
				int version = getPackageManager()
						.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionCode;
				sb.append(version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			requestUrl = sb.toString();

			webView.setWebViewClient(new WebActivityWebViewClient(this));
			webView.loadUrl(requestUrl);
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		// Each of onPause, onStop and onDestroy dismisses the dialog, and the null check lets
		// later calls pass through.
		if (rankDialog != null) {
			rankDialog.dismiss();
			rankDialog = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		webView.onPause();

		if (rankDialog != null) {
			rankDialog.dismiss();
			rankDialog = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (rankDialog != null) {
			rankDialog.dismiss();
			rankDialog = null;
		}
	}
}
