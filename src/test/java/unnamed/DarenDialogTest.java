package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;
import com.ralvera.ilovevideo.activity.WebVideoPage;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rank list (PREDOWNINFO, type "rank") as the game bar's menu and prompt open it: a
 * non-embedded DarenDialog for the running game's package, shown over the game.
 */
@RunWith(RobolectricTestRunner.class)
public class DarenDialogTest {

	private Application app;

	@Before
	public void server() {
		TestServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Up to 10 s, in main-looper steps that also give the request threads real time. */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	private DarenDialog show(String pkg) throws InterruptedException {
		DarenDialog rankings = new DarenDialog(app, pkg, (byte) 0);
		rankings.show();
		// loading turns false once the first page has been handled on the main looper.
		assertTrue(waitFor(() -> !rankings.loading));
		return rankings;
	}

	@Test
	public void showsTheBestScorePerPlayerAndOpensTheTopVideo() throws Exception {
		DarenDialog rankings = show("com.example.skyracer");
		assertEquals(View.GONE, rankings.progressBar.getVisibility());
		// Rank 1 is the header: skyfan's 98200 on video 101.
		assertEquals("98200", rankings.headerHolder.scoreView.getText().toString());
		assertEquals("skyfan", rankings.headerHolder.userNameView.getText().toString());
		assertEquals(View.VISIBLE, rankings.headerHolder.playIcon.getVisibility());
		// The rest follow, numbered from 2, best first.
		ListView list = rankings.listView;
		assertEquals(2, rankings.adapter.getCount());
		View second = rankings.adapter.getView(0, null, list);
		assertEquals("2", ((TextView) second.findViewById(R.id.ranking)).getText().toString());
		assertEquals("方块女王", ((TextView) second.findViewById(R.id.name)).getText().toString());
		assertEquals("75000", ((TextView) second.findViewById(R.id.score)).getText().toString());
		assertEquals("3", ((TextView) rankings.adapter.getView(1, null, list).findViewById(R.id.ranking)).getText().toString());
		// Reaching the end asks for page 2, which is empty: nothing is added and the page stays.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// page names the next page to request: it is 2 after the first page, and an empty answer
		// leaves it there.
		assertEquals(2, rankings.page);
		// Calls onScroll directly with the visible count equal to the total count; the idle state
		// that follows starts the load.
		rankings.onScroll(list, 0, list.getCount(), list.getCount());
		rankings.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// loading is set at once by the scroll-state call, before any answer arrives.
		assertTrue(rankings.loading);
		assertTrue(waitFor(() -> !rankings.loading));
		assertEquals(2, rankings.adapter.getCount());
		assertEquals(2, rankings.page);
		assertEquals(View.GONE, rankings.progressBar.getVisibility());
		// The top entry is a video: its play icon opens the video page.
		rankings.headerHolder.playIcon.performClick();
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(WebVideoPage.class.getName(), video.getComponent().getClassName());
		// Only the suffix is checked, since the server's base URL is not fixed here.
		assertTrue(video.getStringExtra("videoPath").endsWith("/files/v101.mp4"));
		assertEquals("天空赛车", video.getStringExtra("gameName"));
		assertEquals("98200", video.getStringExtra("gameScore"));
	}

	@Test
	public void aGameWithoutScoresShowsNoData() throws Exception {
		DarenDialog rankings = show("com.example.blockpuzzle.none");
		assertEquals(View.VISIBLE, rankings.findViewById(R.id.nodata).getVisibility());
		assertEquals(app.getString(R.string.null_textview), ShadowToast.getTextOfLatestToast());
		// With no rank 1, no header view is added.
		assertEquals(0, rankings.listView.getHeaderViewsCount());
		assertFalse(rankings.dismissed);
	}

	@Test
	public void closeRemovesTheWindowThenEndsAtTheBehaviourRecord() throws Exception {
		DarenDialog rankings = show("com.example.tapfarm");
		View close = rankings.findViewById(R.id.composer_buttons_show_hide_button_icon);
		Throwable ended = null;
		// The click throws after the window is removed, so the exception is caught and dismissed
		// is checked afterwards.
		try {
			close.performClick();
		} catch (RuntimeException e) {
			ended = e;
		}
		// The window goes first; the session's behaviour record then needs GameDatabase (hidden SQL).
		assertTrue(rankings.dismissed);
		// String.valueOf shows what was thrown, or "null" if nothing was.
		assertTrue(String.valueOf(ended), ended instanceof android.database.sqlite.SQLiteException);
	}

	/** Closed before its first answer comes: the answer shows nothing over the game. */
	@Test
	public void anAnswerAfterClosingShowsNothing() throws Exception {
		DarenDialog rankings = new DarenDialog(app, "com.example.blockpuzzle.none", (byte) 0);
		rankings.show();
		// The behaviour record's SQLiteException is caught so the test can go on to the late
		// answer.
		try {
			rankings.findViewById(R.id.composer_buttons_show_hide_button_icon).performClick();
		} catch (android.database.sqlite.SQLiteException behaviourRecord) {
		}
		assertTrue(rankings.dismissed);
		// Time for the stand-in's answer to arrive and be handled.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		// No toast and a hidden nodata view show that the answer arriving after closing was
		// dropped.
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(View.GONE, rankings.findViewById(R.id.nodata).getVisibility());
	}
}
