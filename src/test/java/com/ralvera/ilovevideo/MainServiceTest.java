package com.ralvera.ilovevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.ralvera.ilovevideo.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.ProcessWatcher;

/**
 * Job 11: the app's service as the app reaches it. Application.connectService binds it, the
 * recent-games notification goes up, and a watched game's start leads to the game bar, which ends
 * where the game's record is read from GameDatabase (hidden SQL).
 */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	private Application app;
	private ServiceController<MainService> controller;
	private IBinder binder;

	@Before
	public void setUp() {
		TestServer.start();
		app = (Application) RuntimeEnvironment.getApplication();
	}

	/** Creates the service (the app's startService) and lets bindService reach it. */
	private void startService() {
		// create() runs onCreate only. onBind is then called by hand, so the binder registered
		// below is the service's own.
		controller = Robolectric.buildService(MainService.class).create();
		binder = controller.get().onBind(new Intent(app, MainService.class));
		// Registered before connect() so that bindService has this binder to hand to the app's
		// connection; without it the callback gets nothing.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), binder);
	}

	@After
	public void stopService() {
		if (controller != null)
			controller.destroy();
	}

	/** Binds the service as the app does and returns the watcher handed to the callback. */
	private ProcessWatcher connect(final String watchedGame) {
		// A one-slot array lets the anonymous callback set a value that is read after it. It stays
		// null if the callback never runs.
		final ProcessWatcher[] ready = new ProcessWatcher[1];
		Application.connectService(new ServiceCallback() {
			@Override
			public void onServiceReady(ProcessWatcher watcher) {
				ready[0] = watcher;
				try {
					if (watchedGame != null)
						watcher.watchProcess(watchedGame, 0);
				} catch (Exception e) {
					// Rethrown unchecked so that a failing watchProcess fails the looper step
					// below instead of being lost in the callback.
					throw new RuntimeException(e);
				}
			}
		});
		// The binding is delivered through the main looper, so without this idle ready[0] is still
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		return ready[0];
	}

	@Test
	public void serviceShowsRecentGamesNotificationAndHandsOutItsWatcher() throws Exception {
		startService();
		assertSame(binder, connect(null));
		assertTrue("the binding is released after the call", shadowOf(app).getUnboundServiceConnections().size() > 0);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		// Polls up to 100 rounds (about 10 s of looper time and 10 s of real time), since the
		// notification is posted from another thread.
		for (int i = 0; i < 100 && notification == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			// The notification id looked up here and in the last test must match the one the
			// service posts under.
			notification = shadowOf(manager).getNotification(2000);
		}
		assertNotNull("recent-games notification", notification);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertNotNull(notification.contentView);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(3, open.getIntExtra("fromId", 0));
	}

	/** A start sends the pending behaviour reports; reading them ends in GameDatabase's own catch (hidden SQL). */
	@Test
	public void serviceStartCallsTheBehaviourUpload() {
		// onCreate's failure is caught and printed, so the trace is read from a captured
		// System.err.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			startService();
		} finally {
			// Restored in finally so later tests print normally even if startService throws.
			System.setErr(err);
		}
		String trace = printed.toString();
		assertTrue(trace, trace.contains("GameDatabase.getBehaviorsByGame") && trace.contains("Behavior.uploadPending")
				&& trace.contains("MainService.onCreate"));
	}

	@Test
	public void watchedGameStartEndsWhereGameDatabaseCannotBeOpened() throws Exception {
		startService();
		connect("com.example.watched");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
				"com.example.watched", 4242, new String[] { "com.example.watched" })));
		Throwable ended = null;
		// idleFor rethrows what a posted task throws. The first such Throwable ends the polling.
		for (int i = 0; i < 100 && ended == null; i++) {
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			} catch (Throwable t) {
				ended = t;
			}
		}
		if (ended == null)
			fail("the running game was never seen");
		// The game's record: GameDatabase builds a Game, whose AppEntry first reads all names from
		// the database; its hidden SQL stops it (SQLiteException, or NoClassDefFoundError once failed).
		boolean inGameDatabase = false;
		// Walks the whole cause chain, because the GameDatabase frames may be on a wrapped cause.
		for (Throwable t = ended; t != null && !inGameDatabase; t = t.getCause())
			for (StackTraceElement frame : t.getStackTrace())
				inGameDatabase |= frame.getClassName().equals("unnamed.GameDatabase");
		assertTrue("ends in the game database: " + ended, inGameDatabase);
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		assertEquals("no game bar window without the game's record", 0, windows.getViews().size());
	}

	@Test
	public void recentGameEndsTheNotificationUpdaterInGameDatabase() throws Exception {
		ComponentName game = new ComponentName("com.example.skyracer", "com.example.skyracer.Main");
		// The game's activity and the recent task are set before startService, so the service's
		// first look already finds them.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(game);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setRecentTasks(Collections.singletonList(task));
		startService();
		// Whether the recent game is one of the player's games is asked of GameDatabase, whose
		// hidden SQL ends the updater thread (its own catch): no notification, nothing thrown here.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(manager).getNotification(2000));
	}
}
