package com.ralvera.ilovevideo.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * web 页面在处理特性时回调
 * 
 */
final class WebActivityChromeClient extends WebChromeClient {

	private final WebActivity activity; // web 页面

	/**
	 * 构造函数
	 * 
	 * @param activity web 页面
	 */
	WebActivityChromeClient(WebActivity activity) {
		this.activity = activity;
	}

	/**
	 * 更新页面加载进度
	 */
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// WebView progress runs from 0 to 100 and the window progress scale runs to 10000, so 100
		// maps to 10000.
		activity.setProgress(newProgress * 100);
	}

}
