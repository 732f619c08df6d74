package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PrefsKeys;
import unnamed.ScreenMetrics;

/**
 * Job 7, the app list. Both tabs read the game tables, whose SQL is a hidden string: the game tab's
 * loader ends at the query and the software tab's at AppEntry's setup, before the installed apps
 * are read, so no grid is built and nothing can be picked.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time. It asserts
	 * at the end, so a timeout fails here.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void openedFromTheVideoListBothTabsLoadUntilTheTablesEnd() throws Exception {
		install("com.example.game");
		install("com.example.tool");
		// As VideoList's bottom button opens it: no extras.
		ActivityController<AppListActivity> controller = Robolectric.buildActivity(AppListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)).setup();
		AppListActivity activity = controller.get();

		// The title bar is 7.5% of the screen height, truncated. For example, 800 px gives 60.
		assertEquals((int) (0.075F * ScreenMetrics.screenHeight),
				activity.findViewById(R.id.applist_title_layout).getLayoutParams().height);
		assertEquals(1, activity.currentTab);
		assertTrue(activity.findViewById(R.id.applist_game_sel).isShown());
		assertFalse(activity.findViewById(R.id.applist_game_nor).isShown());
		assertTrue(activity.gamePager.isShown());
		assertFalse(activity.softwarePager.isShown());
		assertTrue(activity.loadingLayout.isShown());
		waitFor(() -> activity.gameLoading);
		// The flag is set when the load starts. The extra 300 ms and idle give the loader thread
		// time to fail and post whatever it would.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The query threw on the loader's thread: no answer, so the list keeps loading.
		assertTrue(activity.loadingLayout.isShown());
		assertNull(activity.gamePager.getAdapter());
		assertFalse(activity.emptyText.isShown());

		activity.findViewById(R.id.tab_mysoftware).performClick();
		assertEquals(2, activity.currentTab);
		assertTrue(activity.findViewById(R.id.applist_software_sel).isShown());
		assertTrue(activity.findViewById(R.id.applist_game_nor).isShown());
		assertTrue(activity.softwarePager.isShown());
		assertFalse(activity.gamePager.isShown());
		waitFor(() -> activity.softwareLoading);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The installed-app scan did not finish, so it is not marked done.
		assertFalse(PrefsKeys.hasSoftwareFlag(activity));
		assertTrue(activity.loadingLayout.isShown());

		// Back on the game tab a load already under way is not started twice.
		activity.findViewById(R.id.tab_mygame).performClick();
		assertEquals(1, activity.currentTab);
		assertTrue(activity.loadingLayout.isShown());

		// The title closes the list; its receiver goes with it.
		activity.findViewById(R.id.applist_title_layout).performClick();
		assertTrue(activity.isFinishing());
		// Runs the lifecycle to destroy so the list's broadcast receiver is unregistered. paused
		// is set on the way.
		controller.pause().stop().destroy();
		assertTrue(activity.paused);
	}

	@Test
	public void listBroadcastsRestartTheLoadOnScreen() throws Exception {
		AppListActivity activity = Robolectric.buildActivity(AppListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)).setup().get();
		waitFor(() -> activity.gameLoading);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared so that the wait below sees only a load started by the broadcast.
		activity.gameLoading = false;

		// Sent as AppEntry announces new local games: the tab on screen loads again.
		Intent update = new Intent(MainActivity.BROADCAST_ACTION);
		update.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_REFRESH);
		activity.sendBroadcast(update);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> activity.gameLoading);
		assertTrue(activity.loadingLayout.isShown());
		assertEquals(View.GONE, activity.pageFlagLayout.getVisibility());

		// Other values of the extra leave the list alone.
		activity.gameLoading = false;
		Intent other = new Intent(MainActivity.BROADCAST_ACTION);
		other.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_ADD);
		activity.sendBroadcast(other);
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep after the idle gives a wrongly started load time to set the flag before it is
		// checked.
		Thread.sleep(300);
		assertFalse(activity.gameLoading);
	}
}
