/*
 * Robolectric tests of the share screens' pieces: an upload of a local recording, the @friends
 * picker with its Sina and Tencent lists, follower paging, and the logout listener. Each test
 * drives the main looper by hand. idle advances it 100 ms, waitFor repeats idle with real sleeps
 * so background loader threads can finish, and pick builds on waitFor to find a name and tap it.
 * signIn logs both Weibo managers in with fixed tokens before the picker opens, since the picker
 * reads the friend lists through those accounts.
 */
package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvera.ilovevideo.MainService;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.ItemKey;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.Request;
import com.ralvera.ilovevideo.net.RequestParams;
import com.tencent.weibo.LocalTencentWeibo;
import com.weibo.sdk.android.net.LocalWeibo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.ActionCallback;
import unnamed.GameCaptureManager;
import unnamed.TencentWeiboManager;
import unnamed.VideoRecordingDialog;
import unnamed.WeiboManager;

/**
 * Job 5 from the screens: the share screen is opened with the recording's Game, which ends where
 * the game list is read from GameDatabase (hidden SQL); the @friends picker and the logout work
 * on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * The one application instance, used to build intents, bind the service and read started
	 * services and unbound connections.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void shareOfLocalRecordingEndsWhereGamesCannotBeRead() throws Exception {
		// A plain host activity, so any screen that uploadVideo started would show on this shadow;
		// the last assertion checks that none was.
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		Throwable ended = null;
		try {
			// LocalVideoPage's upload button hands uploadVideo the recording's Game.
			VideoRecordingDialog.uploadVideo(page, "/sdcard/rec.mp4", new Game("com.example.t3game"), 12, 0, true);
		} catch (Throwable t) {
			// Throwable, not Exception, because the failure arrives as an Error such as an
			// initialiser error or NoClassDefFoundError.
			ended = t;
		}
		// The first use fails in AppEntry's class initialisation; later ones name that failure.
		Throwable cause = ended;
		while (cause != null && !String.valueOf(cause).contains(SQLiteException.class.getSimpleName())) cause = cause.getCause();
		// A cause whose text names SQLiteException marks the first failing run in this JVM; a bare
		// NoClassDefFoundError covers later runs.
		assertTrue("ends in GameDatabase's hidden SQL: " + ended, cause != null || ended instanceof NoClassDefFoundError);
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void friendPickerReturnsChosenSinaAndTencentNames() throws Exception {
		// These two accounts are the friends the picker is expected to list; pick waits until each
		// name appears.
		LocalWeibo.signIn("pick-friend", "94002", "好友乙", null);
		LocalTencentWeibo.signIn("pick-qq-friend", "qqfriend", "腾讯好友", null);
		signIn();

		// The share screen's @ button starts the picker for a result.
		WeiboFriend friends = Robolectric.buildActivity(WeiboFriend.class, new Intent(app, WeiboFriend.class)).setup().get();
		ListView list = friends.findViewById(R.id.friend_list);
		pick(list, "好友乙");
		// The other tab shows its list in the same ListView, so the second pick searches the same
		// view.
		friends.findViewById(R.id.friend_tab_idols).performClick();
		pick(list, "腾讯好友");
		friends.findViewById(R.id.friend_done).performClick();

		assertTrue(friends.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
		Intent chosen = shadowOf(friends).getResultIntent();
		// Sina results carry the display name and Tencent results the account name, each as "@"
		// plus the name plus a space.
		assertEquals("@好友乙 ", chosen.getStringExtra("sina"));
		assertEquals("@qqfriend ", chosen.getStringExtra("tencent"));
	}

	/** Scrolled to its end, the followers list asks for the next page, which starts right after the last one shown. */
	@Test
	public void friendPickerPagesFollowersWithoutSkipping() throws Exception {
		// 22 followers, more than the 20 that the first load is awaited for, so a second page must
		// be fetched.
		List<String> mine = new ArrayList<String>();
		for (int i = 0; i < 22; i++) {
			mine.add("关注者" + i);
			LocalWeibo.signIn("follower-" + i, String.valueOf(95000 + i), mine.get(i), null);
		}
		signIn();
		FriendListPanel panel = Robolectric.buildActivity(WeiboFriend.class, new Intent(app, WeiboFriend.class)).setup().get().panel;
		// The lambda yields null rather than false, because waitFor stops on any non-null value,
		// false included.
		waitFor(() -> panel.followers.size() >= 20 && !panel.loadingFollowers ? true : null);
		// Capped at 5 rounds so a list that never grows cannot loop forever.
		for (int page = 0; page < 5 && panel.followers.size() < panel.totalFollowers; page++) {
			// A 320 by 8000 layout leaves room for every row, so the last row is on screen and the
			// idle scroll state asks for the next page.
			panel.resultList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
			panel.resultList.layout(0, 0, 320, 8000);
			panel.scrollListener.onScrollStateChanged(panel.resultList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			waitFor(() -> panel.loadingFollowers ? null : true);
		}
		List<String> shown = new ArrayList<String>();
		for (Object friend : panel.followers) shown.add(((ItemKey) friend).name);
		// containsAll checks that no follower was lost across the page boundary; order and extra
		// entries are not checked.
		assertTrue(shown.toString(), shown.containsAll(mine));
	}

	/** The next followers page joins the shown list when its message is handled, not before. */
	@Test
	public void followersPageJoinsTheShownListWithItsMessage() throws Exception {
		for (int i = 0; i < 22; i++) {
			LocalWeibo.signIn("joiner-" + i, String.valueOf(95100 + i), "新粉丝" + i, null);
		}
		signIn();
		FriendListPanel panel = Robolectric.buildActivity(WeiboFriend.class, new Intent(app, WeiboFriend.class)).setup().get().panel;
		waitFor(() -> panel.followers.size() >= 20 && !panel.loadingFollowers ? true : null);
		panel.resultList.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		panel.resultList.layout(0, 0, 320, 8000);
		panel.scrollListener.onScrollStateChanged(panel.resultList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Polls up to 10 s (200 × 50 ms) without running the looper, so the page's message 3 stays
		// queued and unhandled.
		for (int i = 0; i < 200 && !panel.handler.hasMessages(3); i++) Thread.sleep(50);
		assertTrue(panel.handler.hasMessages(3));
		// While that message waits, the list and its adapter still agree on the count, so the new
		// page has not reached the adapter early.
		assertEquals(panel.resultList.getAdapter().getCount(), panel.resultList.getCount());
		idle();
		// After the message is handled, the list shows every loaded follower, more than the first
		// page's 20.
		assertEquals(panel.followers.size(), panel.resultList.getCount());
		assertTrue(panel.resultList.getCount() > 20);
	}

	/** Both Weibo accounts signed in, as the share screen's sign-in buttons do it. */
	private static void signIn() {
		// Login results are posted to a main-looper handler, so they run when the test idles.
		Handler main = new Handler(Looper.getMainLooper());
		WeiboManager.getInstance().login(null, main);
		// The SSO callback is given a success result with a token and uid, as a finished
		// authorisation returns them.
		WeiboManager.getInstance().ssoHandler.authorizeCallBack(32973, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "pick-token").putExtra("uid", "94001"));
		TencentWeiboManager.getInstance().login(null);
		TencentWeiboManager.getInstance().onAuthResult(1, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "pick-qq").putExtra("name", "pickqq"), null, main);
	}

	@Test
	public void logoutDropsPendingShareAndStopsWatching() {
		// The service is created and registered for binding, so the listener's bind connects to
		// this service's binder.
		ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class),
				service.get().onBind(new Intent(app, MainService.class)));
		// A pending share request, so the test can see logout clear it.
		GameCaptureManager.getInstance().request = new Request(Endpoint.SHAREIMG, new RequestParams());
		// A one-element array lets the anonymous callback record that it ran.
		final boolean[] closed = new boolean[1];
		new ShareCancelClickListener(new ActionCallback() {
			@Override
			public void perform() {
				closed[0] = true;
			}
		}).onClick(null);
		idle();
		assertTrue(closed[0]);
		assertEquals(null, GameCaptureManager.getInstance().request);
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Exactly one released connection shows that the service was bound and then let go.
		assertEquals("the watcher was reached and the binding released", 1, shadowOf(app).getUnboundServiceConnections().size());
		// Destroyed so the service does not outlive this test.
		service.destroy();
	}

	/** Waits for the list to show the name, then taps it. */
	private static void pick(ListView list, String name) throws Exception {
		// waitFor returns the index of the first row whose ItemKey name matches; the row is
		// checked only once an adapter is set and the list is visible.
		int at = waitFor(() -> {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && list.getVisibility() == ListView.VISIBLE && i < adapter.getCount(); i++) {
				if (name.equals(((ItemKey) adapter.getItem(i)).name)) return i;
			}
			return null;
		});
		// The click uses a freshly built row view, with both position and id set to the found
		// index.
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
	}

	/**
	 * Runs the main-looper tasks due within the next 100 ms of looper time.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Up to 20 s of main-looper steps until the condition gives a value. */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		// Each round gives 100 ms of looper time and 100 ms of real time; the condition is first
		// checked after one idle.
		for (int i = 0; i < 200; i++) {
			idle();
			T value = condition.call();
			if (value != null) return value;
			Thread.sleep(100);
		}
		throw new AssertionError("condition not reached in 20 s");
	}
}
