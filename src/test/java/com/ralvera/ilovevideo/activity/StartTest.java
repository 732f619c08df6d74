/*
 * Tests the launcher activity under Robolectric, against a test server started once for the class.
 * The launch helper resolves the package's launch intent, builds SplashActivity from it and drains
 * the main looper. The drag helper feeds the guide pager synthetic touch events, as a finger swipe
 * would. A swipe past the last guide page stores the guide-seen preference, so a later launch in
 * the same test skips the pages. The back test runs the same confirm-then-leave checks on the
 * guide and on the video list.
 */
package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.PrefsKeys;

/** Job 1: the launcher, the first-run guide pages, the video list, and the back key's question. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void server() {
		// The returned base address is not needed here; starting the server before any test gives
		// the activities' requests somewhere to go.
		TestServer.start();
	}

	/** The launcher as the home screen starts it. */
	private static SplashActivity launch() throws Exception {
		// Resolving the intent the way the home screen does makes the test fail if the manifest's
		// launcher entry names any class other than SplashActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Draining the main looper lets work posted during start-up run before callers inspect the
		// activity, such as the redirect on a later start.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	/** A finger drag on the pager from one x to another in four moves, as the user swipes. */
	private static void drag(ViewPager pager, float fromX, float toX) {
		// Every event shares down time t: the four moves are 16 ms apart and the up comes at 100
		// ms. For a drag from 400 to 100, the moves land at x = 325, 250, 175 and 100, and y stays
		// at 100.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int step = 1; step <= 4; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * step, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 4, 100, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
		// Idling lets the pager's scroll and page-change callbacks run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartShowsGuidePagesAndSwipingPastTheLastOpensVideoList() throws Exception {
		SplashActivity splash = launch();

		assertFalse(splash.isFinishing());
		ViewPager pager = (ViewPager) splash.findViewById(R.id.guidePages);
		// One dot indicator is expected per guide page, so both counts are 4.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, splash.dots.length);
		// On a first run nothing has been started yet, so the guide stays in front.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Swiping on a page before the last one only turns pages.
		drag(pager, 400, 100);
		assertFalse(splash.isFinishing());
		assertFalse(PrefsKeys.isGuideSeen());

		// Pages 1 to 3 are selected one at a time, with an idle after each, so the page-change
		// listener leaves currentPage at 3.
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(3, splash.currentPage);
		// The last page's view must be the pager's last child before the drags below are sent to
		// it.
		assertSame(splash.pageViews.get(3), pager.getChildAt(pager.getChildCount() - 1));
		// A short drag on the last page is not a swipe past it.
		drag(pager, 400, 350);
		assertFalse(splash.isFinishing());

		// A 300-pixel leftward drag on page 3 stores the preference, finishes the splash and
		// starts the list.
		drag(pager, 400, 100);
		assertTrue(PrefsKeys.isGuideSeen());
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(VideoList.class.getName(), next.getComponent().getClassName());
		// One swipe opens one list, however many moves it has.
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The list is built from the exact intent the splash sent.
		VideoList list = Robolectric.buildActivity(VideoList.class, next).setup().get();
		assertNotNull(list.videoListView);
	}

	@Test
	public void laterStartGoesStraightToVideoList() throws Exception {
		// The guide is completed here so the preference is set before the second launch reads it.
		SplashActivity first = launch();
		for (int page = 1; page < 4; page++) {
			((ViewPager) first.findViewById(R.id.guidePages)).setCurrentItem(page);
		}
		drag((ViewPager) first.findViewById(R.id.guidePages), 400, 100);

		SplashActivity later = launch();
		// The second launch finishes at once and never inflates the guide layout.
		assertTrue(later.isFinishing());
		assertNull(later.findViewById(R.id.guidePages));
		Intent next = shadowOf(later).getNextStartedActivity();
		assertEquals(VideoList.class.getName(), next.getComponent().getClassName());
	}

	/** The back key on the guide and on the video list asks first; cancel stays, OK leaves. */
	@Test
	public void backAsksBeforeLeaving() throws Exception {
		SplashActivity splash = launch();
		VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
		for (Activity activity : new Activity[] { splash, list }) {
			// A full press is sent, down then up.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.exitilovevideoinfo), shadowOf(dialog).getMessage().toString());
			assertFalse(activity.isFinishing());

			// Cancel closes the dialog and leaves the activity running.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertFalse(activity.isFinishing());

			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Choosing OK on the confirmation finishes the activity.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		}
	}
}
