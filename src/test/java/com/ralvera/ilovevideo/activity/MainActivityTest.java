package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONArray;

import unnamed.GameListStore;
import unnamed.ImageCache;
import unnamed.ImageLoader;
import unnamed.PrefsKeys;

/**
 * Job 6, the game manager. The game tables' SQL is a hidden string, so every database call ends in
 * the code's own error handling: resume stops at logBehavior, the lists load empty, tab 2's loader
 * dies in AppEntry's setup and the Q&A answer stops at new Game(...).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * TestServer is started once for the class. The Q&A tab's index request in
	 * otherTabsLoadUntilTheirDataEnds needs it to answer.
	 */
	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/**
	 * Each start() replaces this, so pause, resume and destroy calls always reach the activity
	 * built last.
	 */
	private static ActivityController<MainActivity> controller;

	/** Started as the recent-games notification starts it; resume ends at the behaviour log. */
	private static MainActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("fi", 0);
		intent.putExtra("fromId", 3);
		intent.putExtra("fromTag", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// postCreate(null) passes no saved state, so every start() is a first creation.
		controller = Robolectric.buildActivity(MainActivity.class, intent)
				.create().start().postCreate(null);
		// resume() is expected to throw. If it ever returns, fail() raises an AssertionError,
		// which this catch does not swallow.
		try {
			controller.resume();
			fail("the behaviour log needs the hidden table SQL");
		} catch (SQLiteException expected) {
		}
		// This runs after the failed resume, so the views are attached and focused and isShown()
		// can be true in the tests.
		controller.visible().windowFocusChanged(true);
		idle();
		return controller.get();
	}

	private static void idle() {
		// idle() runs only tasks already due. Delayed ones, such as the bar's fold animation, need
		// idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to 10 s for loader threads and the stand-in, running the main looper meanwhile. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// There are 100 rounds of 50 ms real sleep plus 100 ms of looper time: about 5 s of wall
		// time and 10 s of looper clock.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// A timeout fails here, not at some later, less telling assertion.
		assertTrue(condition.getAsBoolean());
	}

	/** From the first-run help pages to the my-games tab, as the user taps through them. */
	private static MainActivity startOnGameTab() throws InterruptedException {
		MainActivity activity = start();
		// Each tap on the current page moves to the next one. The fourth tap, on the last page,
		// opens the game tab and sets helpPages to null, so the loop must stop at four.
		for (int i = 0; i < 4; i++) {
			activity.helpPages.getChildAt(activity.helpPages.getCurrentPage()).performClick();
			idle();
		}
		waitFor(() -> activity.myReady);
		return activity;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void helpPagesLeadToTheGameTabWhichLoadsAndShowsTheEmptyList() throws Exception {
		MainActivity activity = start();

		assertTrue(activity.helpMode);
		assertEquals(4, activity.helpPages.getChildCount());
		assertTrue(activity.helpPages.isShown());
		assertEquals(View.GONE, activity.myGameLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.helpPageFlag).getVisibility());
		// The second start skips the help.
		assertFalse(PrefsKeys.shouldShowHelp(activity));

		// Tapping page index page-1 moves to that page, and dot number page turns to the selected
		// drawable.
		for (int page = 1; page < 4; page++) {
			activity.helpPages.getChildAt(page - 1).performClick();
			idle();
			assertEquals(page, activity.helpPages.getCurrentPage());
			ImageView dot = (ImageView) ((android.view.ViewGroup) activity.findViewById(R.id.helpPageFlag)).getChildAt(page);
			assertEquals(R.drawable.page1_sel, shadowOf(dot.getDrawable()).getCreatedFromResId());
		}
		// The last page opens my games: the loader runs while the loading view shows.
		activity.helpPages.getChildAt(3).performClick();
		idle();
		assertFalse(activity.helpMode);
		assertEquals(1, activity.mode);
		// Once help is left, helpPages is null, so nothing may touch it after this.
		assertNull(activity.helpPages);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.myGameLine).getVisibility());
		assertTrue(activity.tableclassLoading.isShown());
		assertFalse(activity.tableclassText.isShown());
		assertEquals(activity.getString(R.string.loadingtext),
				((TextView) activity.findViewById(R.id.loadingtextid)).getText().toString());

		// No games can be read from the database: the empty text is what the user sees.
		waitFor(() -> activity.myReady && !activity.tableclassLoading.isShown());
		assertTrue(activity.tableclassText.isShown());
		assertEquals(0, activity.myGameLayout.getChildCount());
		assertTrue(activity.findViewById(R.id.bottomLayout).isShown());
	}

	@Test
	public void togglesStoreTheSettingAndHintOnceByPopupThenByToast() throws Exception {
		MainActivity activity = startOnGameTab();
		// In each row, t[0] is the button, t[1] the hint image in the popup, t[3] and t[4] the
		// toasts for on and off, and t[5] the arrow shown while the hint is open.
		int[][] toggles = {
				{ R.id.btn_soundoff, R.id.img_alert1, R.id.img_alert2, R.string.toast_soundon, R.string.toast_soundoff, R.id.img_circleArrows1 },
				{ R.id.btn_speedup, R.id.img_alert3, R.id.img_alert4, R.string.toast_speedupon, R.string.toast_speedupoff, R.id.img_circleArrows2 },
				{ R.id.btn_sms, R.id.img_alert5, R.id.img_alert6, R.string.toast_smson, R.string.toast_smsoff, R.id.img_circleArrows3 } };
		for (int[] t : toggles) {
			activity.findViewById(t[0]).performClick();
			idle();
			PopupWindow popup = popup();
			assertTrue(popup.isShowing());
			assertEquals(View.VISIBLE, popup.getContentView().findViewById(t[1]).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(t[5]).getVisibility());
			// A tap on the hint closes it.
			popup.getContentView().findViewById(R.id.mImgLayout).performClick();
			assertFalse(popup.isShowing());
			assertEquals(View.GONE, activity.findViewById(t[5]).getVisibility());

			// The second tap reuses the same popup without showing it. It turns the setting off,
			// and the third tap turns it back on, so every setting ends on.
			activity.findViewById(t[0]).performClick();
			idle();
			assertSame(popup, popup());
			assertEquals(activity.getString(t[4]), ShadowToast.getTextOfLatestToast());
			activity.findViewById(t[0]).performClick();
			assertEquals(activity.getString(t[3]), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(PrefsKeys.isSoundOn(activity));
		assertTrue(PrefsKeys.isSpeedupOn(activity));
		assertTrue(PrefsKeys.isSmsOn(activity));
		assertEquals(R.drawable.sms_sel, shadowOf(((ImageView) activity.findViewById(R.id.img_sms)).getDrawable())
				.getCreatedFromResId());

		// The next start shows the stored states.
		MainActivity again = start();
		assertTrue(again.soundOn && again.speedupOn && again.smsOn);
	}

	@Test
	public void helpPopupAndBackKey() throws Exception {
		MainActivity activity = startOnGameTab();
		activity.findViewById(R.id.btn_help).performClick();
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		View help = popup.getContentView().findViewById(R.id.helpImg);
		assertEquals(View.VISIBLE, help.getVisibility());
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.bottombarArea).getVisibility());
		assertEquals(R.drawable.help_sel, shadowOf(((ImageView) activity.findViewById(R.id.img_help)).getDrawable())
				.getCreatedFromResId());

		// Back closes the popup first, without asking to leave.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(R.drawable.help, shadowOf(((ImageView) activity.findViewById(R.id.img_help)).getDrawable())
				.getCreatedFromResId());

		// A popup open on pause comes back on resume (where the behaviour log then stops).
		activity.findViewById(R.id.btn_help).performClick();
		popup = popup();
		// Pause hides the popup, and resume must show it again before the behaviour log throws.
		// Otherwise the assertion after the catch fails.
		controller.pause();
		assertFalse(popup.isShowing());
		// Unlike in start(), the throw is not required here. Only the popup matters.
		try {
			controller.resume();
		} catch (SQLiteException expected) {
		}
		// The popup is fetched again because resume may show a new window.
		assertTrue(popup().isShowing());
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.helpImg).getVisibility());
		popup().getContentView().findViewById(R.id.helpImg).performClick();
		assertFalse(popup().isShowing());

		// Then back asks before leaving; cancel stays, OK finishes.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exitinfo), shadowOf(ask).getMessage().toString());
		// The negative button is the cancel: the activity must keep running.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bottomBarFoldsOutAndBack() throws Exception {
		MainActivity activity = startOnGameTab();
		// The game tab opens with the bar folded to the logo.
		assertEquals(2, activity.bottomBarState);
		assertTrue(activity.findViewById(R.id.bottombar_fold).isShown());
		assertFalse(activity.findViewById(R.id.btn_soundoff).isShown());
		activity.findViewById(R.id.bottom_fold_img).performClick();
		// One second of looper time lets the unfold animation finish. idle() alone would leave it
		// mid-way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, activity.bottomBarState);
		assertTrue(activity.findViewById(R.id.btn_soundoff).isShown());
		assertFalse(activity.findViewById(R.id.bottombar_fold).isShown());
		// Unfolding once clears the stored flag for the bottom image.
		assertFalse(PrefsKeys.shouldShowBottomImg(activity));
		activity.findViewById(R.id.tofoldimg).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, activity.bottomBarState);
		assertTrue(activity.findViewById(R.id.bottombar_fold).isShown());

		// Leaving clears the lists and lets go of the broadcast receiver.
		controller.pause().stop().destroy();
		assertNull(activity.myGames);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver instanceof GameBroadcastReceiver));
	}

	@Test
	public void dragReportsMoveTheBottomBarAndDropRestoresIt() throws Exception {
		MainActivity activity = startOnGameTab();
		// What DragGridView sends: 3 on the long press, 4 and 5 over and off the drop target, 6 on
		// release with the dragged game.
		activity.uiHandler.sendEmptyMessage(3);
		idle();
		assertTrue(activity.alertMoveImg.isShown());
		assertFalse(activity.findViewById(R.id.bottombar_fold).isShown());
		// While a drag runs, the other-apps button gets a translucent background. Its colour
		// changes over the drop target.
		assertEquals(0x88666666, ((ColorDrawable) activity.otherAppBtn.getBackground()).getColor());
		activity.uiHandler.sendEmptyMessage(4);
		idle();
		assertTrue(activity.overDropTarget);
		assertEquals(R.drawable.bottombar_soft_sel, shadowOf(activity.alertMoveImg.getDrawable()).getCreatedFromResId());
		assertEquals(0x8866AA66, ((ColorDrawable) activity.otherAppBtn.getBackground()).getColor());
		activity.uiHandler.sendEmptyMessage(5);
		idle();
		assertFalse(activity.overDropTarget);
		assertEquals(R.drawable.bottombar_soft, shadowOf(activity.alertMoveImg.getDrawable()).getCreatedFromResId());
		// Messages 4 and 6 are handled in one idle, so the drop happens while over the target. The
		// null object means no game is attached.
		activity.uiHandler.sendEmptyMessage(4);
		activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(6, null));
		idle();
		// The bar returns to the state it had before the drag; a drop with no game removes nothing.
		assertEquals(2, activity.bottomBarState);
		assertFalse(activity.alertMoveImg.isShown());
		assertTrue(activity.findViewById(R.id.bottombar_fold).isShown());
		// A colour of 0 is the transparent background from before the drag.
		assertEquals(0, ((ColorDrawable) activity.otherAppBtn.getBackground()).getColor());
	}

	@Test
	public void otherTabsLoadUntilTheirDataEnds() throws Exception {
		MainActivity activity = startOnGameTab();

		// Other apps: the loader seeds from the installed apps through AppEntry, whose setup
		// needs the hidden table SQL, so the tab stays loading.
		activity.otherAppBtn.performClick();
		idle();
		assertEquals(2, activity.mode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.otherAppLine).getVisibility());
		assertEquals(View.GONE, activity.myGameLayout.getVisibility());
		assertTrue(activity.tableclassLoading.isShown());
		assertEquals(activity.getString(R.string.loadingtext1),
				((TextView) activity.findViewById(R.id.loadingtextid)).getText().toString());
		// This real sleep gives the loader thread time to fail. otherReady must still be false
		// afterwards.
		Thread.sleep(500);
		idle();
		assertFalse(activity.otherReady);
		assertTrue(activity.tableclassLoading.isShown());

		// Q&A: the index page is asked of the stand-in; its answer reaches the handler, which
		// stops at new Game(...) and ends in the response handler's own error toast.
		ShadowToast.reset();
		activity.findViewById(R.id.answerBtn).performClick();
		idle();
		assertEquals(3, activity.mode);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.answerLine).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.glPageFlag).getVisibility());
		// Q&A page numbers start at 1.
		assertEquals("1", ((TextView) activity.findViewById(R.id.page_pre_num)).getText().toString());
		assertEquals(activity.getString(R.string.loadingtext2),
				((TextView) activity.findViewById(R.id.loadingtextid)).getText().toString());
		assertTrue(activity.tableclassLoading.isShown());
		// The answer comes from a background request to TestServer, so polling is needed rather
		// than one idle.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络或服务器故障，请稍后重试。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.answers.size());

		// Back to my games: its grid is empty, so it loads again (other apps is still not ready,
		// which turns the load into a full one).
		activity.myGameBtn.performClick();
		idle();
		assertEquals(1, activity.mode);
		assertEquals(View.GONE, activity.findViewById(R.id.glPageFlag).getVisibility());
		assertTrue(activity.myGameLayout.getVisibility() == View.VISIBLE);
		waitFor(() -> activity.myReady && activity.tableclassText.isShown());
	}

	@Test
	public void listBroadcastsReachTheReceiver() throws Exception {
		MainActivity activity = startOnGameTab();
		// AppEntry announces new local games with this action and extra: the visible tab reloads.
		Intent refresh = new Intent(MainActivity.BROADCAST_ACTION);
		refresh.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_REFRESH);
		activity.sendBroadcast(refresh);
		idle();
		// A refresh clears myReady and shows the loading view again before reloading.
		assertTrue(activity.tableclassLoading.isShown());
		assertFalse(activity.myReady);
		waitFor(() -> activity.myReady && activity.tableclassText.isShown());

		// The app list's pick carries a package: the receiver builds the game from it, which
		// stops in AppEntry's setup (the hidden table SQL).
		Intent pick = new Intent(MainActivity.BROADCAST_ACTION);
		pick.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_ADD);
		pick.putExtra(MainActivity.KEY_PACKAGE, "com.example.picked");
		activity.sendBroadcast(pick);
		// The receiver runs on the main looper, so its error surfaces from idle(). LinkageError
		// covers both ExceptionInInitializerError on the first use and NoClassDefFoundError on
		// later uses.
		try {
			idle();
			fail("the pick should reach new Game(...)");
		} catch (LinkageError expected) {
		}
	}

	/** The saved game list as moving games between the tabs writes it (GameListStore). */
	private static JSONArray savedGames() throws Exception {
		// The file name goes through toCacheName, just as the store writes it.
		return new JSONArray(ImageCache.readCacheAsString(ImageLoader.toCacheName("listFileCache")));
	}

	@Test
	public void theOnlySavedGameMovedBackStaysAValidList() throws Exception {
		// The same package saved again with another type replaces its entry instead of adding one.
		// The type is read back as a string.
		GameListStore.saveGame("com.example.skyracer", "天空赛车", 1);
		GameListStore.saveGame("com.example.skyracer", "天空赛车", 2);
		JSONArray saved = savedGames();
		assertEquals(1, saved.length());
		assertEquals("com.example.skyracer", saved.getJSONObject(0).getString("pname"));
		assertEquals("2", saved.getJSONObject(0).getString("type"));
	}

	@Test
	public void savingAGameKeepsOneWhoseNameContainsIt() throws Exception {
		// Saving a package whose name is a prefix of a saved one keeps both, in the order they
		// were saved.
		GameListStore.saveGame("com.example.tapfarm", "开心农场", 2);
		GameListStore.saveGame("com.example.skyracer2", "天空赛车2", 2);
		GameListStore.saveGame("com.example.skyracer", "天空赛车", 1);
		JSONArray saved = savedGames();
		assertEquals(3, saved.length());
		assertEquals("com.example.skyracer2", saved.getJSONObject(1).getString("pname"));
		assertEquals("com.example.skyracer", saved.getJSONObject(2).getString("pname"));
	}
}
