package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;
import com.ralvera.ilovevideo.model.MediaInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ScreenMetrics;

/**
 * The online video page, opened as the video list's hot tab opens it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebVideoPageTest {

	/**
	 * This is the server's base address, set once per class. openFromHotTab builds its image and
	 * video addresses on it.
	 */
	private static String base;

	@BeforeClass
	public static void server() {
		base = TestServer.start();
	}

	/** The seeded video 101 as the hot tab's item holds it; opened through VideoList's item action. */
	static Intent openFromHotTab(String resourceId) {
		// This mirrors the seeded video 101. Only resourceId varies, so other ids reuse the same
		// video file and snapshot.
		MediaInfo item = new MediaInfo();
		item.packageName = "com.example.skyracer";
		item.score = 98200;
		item.rotation = 0;
		item.resourceId = resourceId;
		item.snapshotUrl = base + "files/v101_480x320.png";
		item.gameName = "天空赛车";
		item.keyword = "第三赛道一圈不减速";
		item.userNick = "赛车手";
		item.videoUrl = base + "files/v101.mp4";
		// The record time goes through the list's own parser, as a parsed hot item's would.
		item.recordTime = VideoList.parseDateTime("2012-10-02 20:15:00");
		item.videoDuration = 42;
		// The list is built but not set up. The intent that onItemOpen starts is captured instead
		// of being opened.
		VideoList list = Robolectric.buildActivity(VideoList.class).get();
		list.currentTab = 2;
		list.itemListener.onItemOpen(item);
		return shadowOf(list).getNextStartedActivity();
	}

	/** The stand-in's comment route, asked directly (ApiClient's path for Endpoint.COMMENT). */
	static JSONObject ask(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + "RPjIwMDgzKXM5Mg==").openConnection();
		c.setDoOutput(true);
		// The form body is sent url-encoded in UTF-8.
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	static JSONObject storedComments(String resourceId) throws Exception {
		// limit=100 lets one call return every comment the tests add.
		return ask("type=getvideocomment&page=1&limit=100&resource_id=" + resourceId);
	}

	/** Up to about 10 s, real and looper time, for the pool's requests and their answers. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of 50 ms real sleep plus 50 ms of looper time give about 10 s.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.getAsBoolean());
	}

	static List<String> shownComments(WebVideoPage page) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < page.commentContentLayout.getChildCount(); i++) {
			View v = page.commentContentLayout.getChildAt(i);
			texts.add(((TextView) v.findViewById(R.id.comment_content)).getText().toString());
		}
		return texts;
	}

	static WebVideoPage open(String resourceId) throws InterruptedException {
		WebVideoPage page = Robolectric.buildActivity(WebVideoPage.class, openFromHotTab(resourceId)).setup().get();
		// This waits for the first page of comments, so a video opened this way must already have
		// stored comments.
		waitFor(() -> !page.loadingComments && page.commentContentLayout.getChildCount() > 0);
		return page;
	}

	static List<String> expected(JSONArray list, int from, int to) throws Exception {
		List<String> texts = new ArrayList<String>();
		// to is clipped to the list's length. Each line is the nick, a full-width colon, then the
		// content.
		for (int i = from; i < Math.min(to, list.length()); i++) {
			JSONObject c = list.getJSONObject(i);
			texts.add(c.getJSONObject("userdata").getString("nick") + "：" + c.getString("content"));
		}
		return texts;
	}

	/** Job 4: the page shows the store's comments for the video; a comment and a reply come back. */
	@Test
	public void commentsPostAndReply() throws Exception {
		WebVideoPage page = open("101");
		JSONObject stored = storedComments("101");
		// The page shows the first 20 stored comments.
		assertEquals(expected(stored.getJSONArray("comments"), 0, 20), shownComments(page));
		assertEquals(stored.getInt("total") + "条评论", page.commentCountText.getText().toString());

		String text = "评论" + System.nanoTime();
		page.messageEdit.setText(text);
		page.findViewById(R.id.TextView_sendMessage).performClick();
		// The new comment shows at the top, and the edit box is cleared after that.
		waitFor(() -> shownComments(page).get(0).endsWith("：" + text));
		assertEquals("", page.messageEdit.getText().toString());

		// a reply to the comment below the new one
		String target = page.commentList.get(1).nick;
		page.commentContentLayout.getChildAt(1).findViewById(R.id.replay_btn).performClick();
		assertEquals(View.VISIBLE, page.belongToLayout.getVisibility());
		assertEquals("回复：" + target, page.belongToText.getText().toString());
		String reply = "回复" + System.nanoTime();
		page.messageEdit.setText(reply);
		page.findViewById(R.id.TextView_sendMessage).performClick();
		waitFor(() -> shownComments(page).get(0).endsWith("：" + reply));

		// Opening the video again reads from the server, so the stored reply target is what is
		// shown.
		WebVideoPage again = open("101");
		List<String> shown = shownComments(again);
		assertTrue(shown.get(0), shown.get(0).endsWith("：" + reply));
		assertEquals("回复 " + target, ((TextView) again.commentContentLayout.getChildAt(0)
				.findViewById(R.id.replay_users)).getText().toString());
		assertTrue(shown.get(1), shown.get(1).endsWith("：" + text));
		assertEquals(View.GONE, again.commentContentLayout.getChildAt(1).findViewById(R.id.replay_users).getVisibility());
	}

	/**
	 * Job 4: the video plays once the surface, prepare and size have come (the shadow player calls
	 * neither listener, so the test does); seek; a double tap goes full screen in place, back leaves it.
	 */
	@Test
	public void playAndFullScreenInPlace() throws Exception {
		Intent intent = openFromHotTab("101");
		String path = intent.getStringExtra("videoPath");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(42000, 0));
		WebVideoPage page = Robolectric.buildActivity(WebVideoPage.class, intent).setup().get();
		startPlaying(page);
		assertEquals(View.INVISIBLE, page.videoShotView.getVisibility());
		assertEquals(42000, page.seekBar.getMax());

		// fromUser is true, as in a drag. The time label follows at once, then the player seeks
		// and plays on past 31 s.
		shadowOf(page.seekBar).getOnSeekBarChangeListener().onProgressChanged(page.seekBar, 30000, true);
		assertEquals("00:00:30", page.currentMillsText.getText().toString());
		waitFor(() -> page.mediaPlayer.getCurrentPosition() >= 31000 && page.seekBar.getProgress() >= 31000);

		// Two touches in quick succession make a double tap.
		touch(page.videoSurface);
		touch(page.videoSurface);
		assertTrue(page.fullScreen);
		assertEquals(View.GONE, page.commentLayout.getVisibility());
		page.onBackPressed();
		assertFalse(page.fullScreen);
		assertFalse(page.isFinishing());
		assertEquals(View.VISIBLE, page.commentLayout.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// After full screen ends, the white view must no longer cover the page.
		assertFalse("nothing greys the page", Rect.intersects(onScreen(page.whiteView), onScreen(page.videoPageLayout)));

		// tapping the play area pauses and plays again
		page.findViewById(R.id.RelativeLayout_videoViewPlay).performClick();
		assertFalse(page.mediaPlayer.isPlaying());
		page.findViewById(R.id.RelativeLayout_videoViewPlay).performClick();
		assertTrue(page.mediaPlayer.isPlaying());

		// at the end, full screen ends and the preview image is back (taps 500 ms apart are single)
		Thread.sleep(600);
		touch(page.videoSurface);
		touch(page.videoSurface);
		assertTrue(page.fullScreen);
		// From about 31 s, 15 more seconds of looper time pass the 42 s end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertFalse(page.mediaPlayer.isPlaying());
		assertFalse(page.fullScreen);
		assertTrue(page.videoShotView.isShown());
		assertTrue(page.videoPlayLayout.isShown());
		assertEquals(View.INVISIBLE, page.videoPageLayout.getVisibility());
	}

	static Rect onScreen(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	/** A tap on the play area, the surface, and the player's prepare and size, as the device gives them. */
	static void startPlaying(WebVideoPage page) throws InterruptedException {
		// The order matters. The tap starts the wait, the surface lets the player open, and only
		// then are prepare and size reported, which starts playback.
		page.findViewById(R.id.RelativeLayout_videoViewPlay).performClick();
		assertEquals(View.VISIBLE, page.waitingVideoLayout.getVisibility());
		for (SurfaceHolder.Callback cb : shadowOf(page.videoSurface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(page.surfaceHolder);
		}
		// The player is not prepared at once, so this waits for the shadow state.
		waitFor(() -> page.mediaPlayer != null && shadowOf(page.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARED);
		page.onPrepared(page.mediaPlayer);
		page.onVideoSizeChanged(page.mediaPlayer, 480, 320);
		waitFor(() -> page.mediaPlayer.isPlaying());
		assertEquals(View.INVISIBLE, page.waitingVideoLayout.getVisibility());
	}

	/** A video larger than its place, tall or wide, is scaled down to fit the place. */
	@Test
	public void largeVideoShrinksToFit() throws Exception {
		// Both sizes are larger than the video's place: one in portrait, one in landscape.
		for (int[] size : new int[][] { { 1080, 1920 }, { 1920, 1080 } }) {
			// The size the device's player reports for the video.
			ShadowMediaPlayer.setCreateListener((player, shadow) -> {
				ReflectionHelpers.setField(shadow, "videoWidth", size[0]);
				ReflectionHelpers.setField(shadow, "videoHeight", size[1]);
			});
			Intent intent = openFromHotTab("101");
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("videoPath")),
					new ShadowMediaPlayer.MediaInfo(42000, 0));
			WebVideoPage page = Robolectric.buildActivity(WebVideoPage.class, intent).setup().get();
			startPlaying(page);
			ViewGroup.LayoutParams surface = page.videoSurface.getLayoutParams();
			// The surface must fit within 65% of the screen's height and within its full width.
			assertTrue(surface.height + " tall", surface.height <= ScreenMetrics.screenHeight * 0.65f);
			assertTrue(surface.width + " wide", surface.width <= ScreenMetrics.screenWidth);
		}
	}

	/** A video that the player cannot open ends the wait with a toast, and the play button is back. */
	@Test
	public void unplayableVideoEndsTheWait() throws Exception {
		Intent intent = openFromHotTab("101");
		ShadowMediaPlayer.addException(DataSource.toDataSource(intent.getStringExtra("videoPath")),
				new IOException("unreachable"));
		WebVideoPage page = Robolectric.buildActivity(WebVideoPage.class, intent).setup().get();
		page.findViewById(R.id.RelativeLayout_videoViewPlay).performClick();
		for (SurfaceHolder.Callback cb : shadowOf(page.videoSurface).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(page.surfaceHolder);
		}
		waitFor(() -> page.waitingVideoLayout.getVisibility() != View.VISIBLE);
		assertEquals("视频不存在。。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, page.playStateButton.getVisibility());
		assertTrue(page.videoPlayLayout.isEnabled());
	}

	/** The page drops its player when paused; back on screen, a tap builds a new one and plays. */
	@Test
	public void playsAgainAfterAPause() throws Exception {
		Intent intent = openFromHotTab("101");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("videoPath")),
				new ShadowMediaPlayer.MediaInfo(42000, 0));
		ActivityController<WebVideoPage> controller = Robolectric.buildActivity(WebVideoPage.class, intent).setup();
		WebVideoPage page = controller.get();
		startPlaying(page);
		// A full trip through pause and resume. The player is released on pause and stays null
		// until a new tap.
		controller.pause().stop().restart().start().resume();
		assertEquals(null, page.mediaPlayer);
		startPlaying(page);
	}

	/** A tap on the screen, a fifth down the middle of v: whichever view lies on top there gets it. */
	static void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp, so they make a single quick tap.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// The event goes straight to v at (10, 10) in v's own coordinates, with no hit testing.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	/** Scrolling to the bottom asks for the next page: the comments after the first twenty follow. */
	@Test
	public void nextPageOfComments() throws Exception {
		int have = storedComments("103").getInt("total");
		// This tops video 103 up to 27 comments, more than one 20-comment page, whatever it held
		// before. Each add must be answered with code 0.
		for (int i = have; i < 27; i++) {
			assertEquals(0, ask("type=add&resource_type=video&identity=t2&resource_id=103&content="
					+ URLEncoder.encode("第" + i + "条", "UTF-8")).getInt("code"));
		}
		JSONObject stored = storedComments("103");
		WebVideoPage page = open("103");
		assertEquals(20, page.commentContentLayout.getChildCount());
		shadowOf(Looper.getMainLooper()).idle();
		// Scrolling past the end clamps to the bottom, which must be below 0.
		page.videoPageScroll.scrollTo(0, 100000);
		assertTrue(page.videoPageScroll.getScrollY() > 0);
		// Two ACTION_UP events at the bottom are what start the next page load.
		tap(page.videoPageScroll, MotionEvent.ACTION_UP);
		tap(page.videoPageScroll, MotionEvent.ACTION_UP);
		assertTrue(page.loadingComments);
		waitFor(() -> !page.loadingComments);
		// The first 40 stored comments are expected, clipped to the 27 there are.
		assertEquals(expected(stored.getJSONArray("comments"), 0, 40), shownComments(page));
	}

	/** Reply targets: several users joined once each, a deselect drops one, the close button drops all. */
	@Test
	public void replyTargets() throws Exception {
		WebVideoPage page = open("101");
		int a = -1, b = -1;
		// This finds the first comment and the first later one with a different nick, since the
		// reply text lists each user only once.
		for (int i = 0; i < page.commentList.size() && b < 0; i++) {
			if (a < 0) {
				a = i;
			} else if (!page.commentList.get(i).nick.equals(page.commentList.get(a).nick)) {
				b = i;
			}
		}
		String nickA = page.commentList.get(a).nick, nickB = page.commentList.get(b).nick;
		View btnA = page.commentContentLayout.getChildAt(a).findViewById(R.id.replay_btn);
		View btnB = page.commentContentLayout.getChildAt(b).findViewById(R.id.replay_btn);
		btnA.performClick();
		btnB.performClick();
		assertEquals("回复：" + nickA + "," + nickB, page.belongToText.getText().toString());
		btnA.performClick();
		assertEquals("回复：" + nickB, page.belongToText.getText().toString());
		// A is selected again, so the close button has to drop two targets.
		btnA.performClick();
		page.findViewById(R.id.Button_closeBlongto).performClick();
		assertEquals(View.GONE, page.belongToLayout.getVisibility());
		assertTrue(page.replyList.isEmpty());
		assertFalse(page.commentList.get(a).selected || page.commentList.get(b).selected);
		assertEquals(R.drawable.comment_replay_nor, shadowOf(((ImageView) btnA).getDrawable()).getCreatedFromResId());

		// with no target left, the next post is a plain comment
		String text = "不回复" + System.nanoTime();
		page.messageEdit.setText(text);
		page.findViewById(R.id.TextView_sendMessage).performClick();
		waitFor(() -> shownComments(page).get(0).endsWith("：" + text));
		JSONObject top = storedComments("101").getJSONArray("comments").getJSONObject(0);
		assertEquals(text, top.getString("content"));
		// A plain comment is stored with no to_user key.
		assertFalse(top.has("to_user"));
	}

	/** A server that refuses a post adds nothing; a failed request hides the loading row or says the post failed. */
	@Test
	public void serverRefusalAndFailure() throws Exception {
		// No stored video has this id. Nothing loads, and a post to it is refused, so the text
		// stays in the edit box.
		WebVideoPage page = Robolectric.buildActivity(WebVideoPage.class, openFromHotTab("999999")).setup().get();
		// The answer should change nothing, so there is no condition to wait for, only fixed real
		// and looper time.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, page.commentContentLayout.getChildCount());
		page.messageEdit.setText("没有这个视频");
		page.findViewById(R.id.TextView_sendMessage).performClick();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, page.commentContentLayout.getChildCount());
		assertEquals("没有这个视频", page.messageEdit.getText().toString());

		WebVideoPage.showCommentLoading(page);
		// With 1, a failure ends the comment load and hides the loading row. With 3, a failure
		// shows the send-failed toast.
		new WebVideoPageCallback(page, 1).onFailure(new IOException("down"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.loadingComments);
		assertEquals(View.GONE, page.commentLoadingLayout.getVisibility());
		new WebVideoPageCallback(page, 3).onFailure(new IOException("down"));
		assertEquals("发送失败!", ShadowToast.getTextOfLatestToast());
	}
}
