/*
 * Decides where each link clicked in the web page opens: in an external viewer or in the page's
 * own web view.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * web 页面加载内容时回调
 * 
 */
final class WebActivityWebViewClient extends WebViewClient {

	private final WebActivity activity; // web 页面

	/**
	 * 构造函数
	 * 
	 * @param activity web 页面
	 */
	WebActivityWebViewClient(WebActivity activity) {
		this.activity = activity;
	}

	/**
	 * #jumpout 链接和 apk 链接交给外部应用打开，其余在当前页面加载
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lowerUrl = url.toLowerCase();
		// Matching is done on the lower-cased URL, so "#JumpOut" or ".APK" also match; such links
		// go to an ACTION_VIEW intent in a new task.
		if (lowerUrl.indexOf("#jumpout") > 0 || lowerUrl.indexOf(".apk") > 0) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			activity.webView.loadUrl(url);
		}
		return true;
	}

}
