package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web page as the Q&A tab opens a thread that carries an open url (only "path"), and as the
 * game bar's link opens it with its hidden (empty) address.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	private static WebActivity open(String path) {
		// Only "path" is set and no game extras are given, which is what keeps the title bar
		// hidden.
		return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("path", path)).setup().get();
	}

	@Test
	public void loadsThePathWithTheClientVersionAndSendsPackagesOut() {
		String page = TestServer.start() + "v/101";
		WebActivity web = open(page);
		ShadowWebView shadow = shadowOf(web.webView);
		// No game: no screen parameters, and the title bar is hidden.
		assertEquals(page + "?&ver=1", shadow.getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.title_wrapper).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.img_close).getVisibility());
		// A link inside the page loads in place; a package link goes to the system's viewer.
		WebView view = web.webView;
		// A true result means the client handled the link itself, by loading it into the same
		// view.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, page + "?page=2"));
		assertEquals(page + "?page=2", shadow.getLastLoadedUrl());
		assertNull(shadowOf(web).getNextStartedActivity());
		String apk = TestServer.start() + "files/skyracer.APK";
		// The package suffix is matched in any case, as ".APK" shows. The page the view last
		// loaded stays as it was.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, apk));
		Intent out = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals(apk, out.getDataString());
		assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(page + "?page=2", shadow.getLastLoadedUrl());
	}

	@Test
	public void anEmptyPathLoadsNothing() {
		// An empty path loads nothing and sets no client at all.
		WebActivity web = open("");
		assertNull(shadowOf(web.webView).getLastLoadedUrl());
		assertNull(shadowOf(web.webView).getWebViewClient());
	}
}
