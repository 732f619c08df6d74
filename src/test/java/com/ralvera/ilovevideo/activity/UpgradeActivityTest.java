/*
 * Tests the upgrade prompt. The prompt helper calls UpdateChecker from a bare activity and polls
 * until it starts UpgradeActivity. It checks that the start carries the package's download URL and
 * package name, then builds the prompt from that intent. The download tests set external storage
 * as mounted or removed before pressing the dialog's positive button. They then read back the home
 * intent, the progress notification under id 9999, and any toast. A separate test times how long
 * GameAlert stays open.
 */
package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.UpdateChecker;

/**
 * The upgrade: UpdateChecker asks the stand-in, the prompt opens with the store's version, and its
 * button starts the package download through the app's own DownloadHandle. The game alert is also
 * here: nothing in the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

	/** The prompt as UpdateChecker opens it from the stand-in's answer (as the game manager asks on start). */
	private static UpgradeActivity prompt() {
		// The base address returned here is needed to build the expected download URL.
		String base = TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Any plain activity serves as the context for the check.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateChecker.checkUpdate(caller);
		// A one-element array lets the lambda keep the intent. Because of the short-circuit, the
		// intent is popped from the start queue only once, and later polls do not consume further
		// starts.
		Intent[] started = new Intent[1];
		// The update check finishes off the main thread, so the helper polls rather than asserting
		// straight away.
		assertTrue(GameDetailTest.waitFor(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(UpgradeActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals(base + "files/ilovevideo_update.apk", started[0].getStringExtra("apkurl"));
		assertEquals("com.ralvera.ilovevideo", started[0].getStringExtra("packagename"));
		return Robolectric.buildActivity(UpgradeActivity.class, started[0]).setup().get();
	}

	@Test
	public void aNewerVersionOpensThePromptAndItsButtonStartsTheDownload() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpgradeActivity upgrade = prompt();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The title and message are compared as literal text.
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("修复了上传视频时的问题。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Back does not close it.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling 100 ms lets the click's posted work run before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(dialog.isShowing());
		// Pressing the button sends the user to the home screen as well as starting the download.
		assertTrue(shadowOf(upgrade).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		NotificationManager nm = (NotificationManager) upgrade.getSystemService(Context.NOTIFICATION_SERVICE);
		// A progress notification is posted under id 9999 once the download starts.
		assertNotNull(shadowOf(nm).getNotification(9999));
		// With storage mounted, no failure toast appears.
		assertNull(ShadowToast.getLatestToast());
		// The download ends at its first record (LocalDataDatabase, hidden SQL) with 10007, which the
		// prompt's handler leaves alone: the notification stays and the prompt is not closed.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertNotNull(shadowOf(nm).getNotification(9999));
		assertFalse(upgrade.isFinishing());
	}

	@Test
	public void withoutStorageTheDownloadFailsAtOnce() {
		// With storage removed, the failure toast comes on the same click, and the home intent is
		// still sent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		UpgradeActivity upgrade = prompt();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(upgrade.getString(R.string.upgrade_fail), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(upgrade).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** The package to download may be another app's: the progress view is still this app's layout. */
	@Test
	public void progressNotificationShowsForAnotherPackage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The intent is built by hand so the package name can differ from this app's own.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class)
				.putExtra("apkurl", TestServer.start() + "files/ilovevideo_update.apk")
				.putExtra("packagename", "com.example.newclient");
		UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) upgrade.getSystemService(Context.NOTIFICATION_SERVICE);
		// Applying the notification's RemoteViews inflates them against this app's resources, so
		// finding progressBar1 proves the layout is this app's.
		View shown = shadowOf(nm).getNotification(9999).contentView.apply(upgrade, null);
		assertNotNull(shown.findViewById(R.id.progressBar1));
	}

	@Test
	public void gameAlertClosesItselfAfterTwoSeconds() {
		GameAlert alert = Robolectric.buildActivity(GameAlert.class).setup().get();
		// The close comes after 1900 ms and no later than 2100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(alert.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(alert.isFinishing());
	}
}
