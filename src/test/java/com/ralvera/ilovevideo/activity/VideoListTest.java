/*
 * Tests VideoList's hot and local tabs against a test server started once for the class. Helpers
 * create empty recording files in the app's storage folder and force a layout so list rows exist.
 * Others read the server's first hot page directly for comparison and post share uploads. Each row
 * shows one MediaPair, with first and second as its two slots, so items counts slots while
 * getCount counts rows. Loading runs in the background and posts to the main looper, so tests poll
 * with waitFor and inspect package-visible fields such as localItems, hotItems, loadingHot, page
 * and hotCount.
 */
package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;
import com.ralvera.ilovevideo.model.MediaPair;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppUtils;

/** Job 2: the video list's local and hot tabs, playing a video, deleting a local one. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	/** Up to 10 s for the background work and the main looper to bring the condition about. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round sleeps 100 ms of real time and advances the looper 100 ms, for at most 100
		// rounds. The final assert fails the test if the condition never holds.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The list as SplashActivity starts it. */
	private static VideoList start() {
		VideoList list = Robolectric.buildActivity(VideoList.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoList.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The recordings folder, holding the given files. */
	private static File[] record(String... names) throws IOException {
		// The folder is created if absent. Each file is new and empty, and createNewFile's assert
		// fails if a name already exists.
		File dir = new File(AppUtils.getStoragePath(RuntimeEnvironment.getApplication(), null));
		dir.mkdirs();
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(dir, names[i]);
			assertTrue(files[i].createNewFile());
		}
		return files;
	}

	private static View row(VideoList list, int position) {
		// A fixed 4000-pixel-high layout makes the ListView create its child views. getChildAt
		// takes a child index, which matches the adapter position only while the list is scrolled
		// to its top.
		int width = list.getWindow().getDecorView().getWidth();
		list.videoListView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.videoListView.layout(0, 0, width, 4000);
		return list.videoListView.getChildAt(position);
	}

	private static VideoList showLocalTab() throws InterruptedException {
		VideoList list = start();
		// Polling stops once the local adapter is attached, the list is visible and at least one
		// pair has loaded.
		list.findViewById(R.id.tab_local_frame).performClick();
		waitFor(() -> list.localAdapter != null && list.videoListView.getAdapter() == list.localAdapter
				&& list.videoListView.getVisibility() == View.VISIBLE && list.localItems.size() > 0);
		return list;
	}

	/** The first hot page as the stand-in's store answers it. */
	private static JSONArray storeHotList() throws Exception {
		// The first page is fetched with a limit of 14, the same count the list holds after its
		// first load in the paging test.
		URL url = new URL(ApiClient.baseUrl + ApiClient.getEndpoint(Endpoint.SHAREVIDEO) + "?type=hot&page=1&limit=14");
		try (InputStream in = url.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("hotlist");
		}
	}

	/** A video shared to the stand-in, as an upload in one body sends it. */
	private static void share(String packageName) throws IOException {
		// The upload posts 64 zero bytes typed as video/mp4, with the package in a header. The
		// response is read to the end so the share is complete before the helper returns.
		HttpURLConnection post = (HttpURLConnection) new URL(ApiClient.baseUrl
				+ ApiClient.getEndpoint(Endpoint.SHAREVIDEO)).openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "video/mp4");
		post.setRequestProperty("sns-package_name", packageName);
		post.getOutputStream().write(new byte[64]);
		try (InputStream in = post.getInputStream()) {
			in.readAllBytes();
		}
	}

	/**
	 * Non-null slots are counted, so a pair with an empty second slot adds 1. For example, 15
	 * items fill 7 full pairs plus 1 half pair.
	 */
	private static int items(List pairs) {
		int count = 0;
		for (Object pair : pairs) {
			count += (((MediaPair) pair).first != null ? 1 : 0) + (((MediaPair) pair).second != null ? 1 : 0);
		}
		return count;
	}

	@Test
	public void hotTabShowsTheStoreAndAClickOpensTheWebVideoPage() throws Exception {
		VideoList list = start();
		// The hot tab is the adapter shown on start.
		waitFor(() -> list.hotAdapter != null && list.videoListView.getAdapter() == list.hotAdapter);
		JSONArray hot = storeHotList();
		// With two videos per row, 5 videos would fill 3 rows.
		assertEquals((hot.length() + 1) / 2, list.videoListView.getCount());
		for (int i = 0; i < hot.length(); i++) {
			// Video i sits in row i/2, in the left slot for even i and the right slot for odd i.
			View row = row(list, i / 2);
			JSONObject video = hot.getJSONObject(i);
			int name = i % 2 == 0 ? R.id.gamename1 : R.id.gamename2;
			int score = i % 2 == 0 ? R.id.item_score1 : R.id.item_score2;
			assertEquals(video.getString("name"), ((TextView) row.findViewById(name)).getText().toString());
			// The score text is the resource prefix followed by the number.
			assertEquals(list.getString(R.string.videolist_item_score) + video.getLong("score"),
					((TextView) row.findViewById(score)).getText().toString());
		}

		// The tiles show the store's snapshots.
		View top = row(list, 0);
		// Snapshots load asynchronously, so the wait lasts until both drawables have a nonzero
		// intrinsic width.
		waitFor(() -> ((ImageView) top.findViewById(R.id.item_img1)).getDrawable().getIntrinsicWidth() > 0
				&& ((ImageView) top.findViewById(R.id.item_img2)).getDrawable().getIntrinsicWidth() > 0);

		WebVideoPageTest.touch(top.findViewById(R.id.headicon1));
		Intent page = shadowOf(list).getNextStartedActivity();
		JSONObject first = hot.getJSONObject(0);
		assertEquals(WebVideoPage.class.getName(), page.getComponent().getClassName());
		assertEquals(first.getString("video_path"), page.getStringExtra("videoPath"));
		assertEquals(first.getString("resource_id"), page.getStringExtra("sourceId"));
		assertEquals(first.getString("package"), page.getStringExtra("packageName"));
		assertEquals(first.getString("name"), page.getStringExtra("gameName"));
		assertEquals(first.getString("keyword"), page.getStringExtra("keyword"));
		assertEquals(first.getJSONObject("userinfo").getString("nick"), page.getStringExtra("userName"));
		assertEquals(first.getJSONObject("snapshot").getString("url"), page.getStringExtra("preImgUrl"));
		assertEquals(String.valueOf(first.getLong("score")), page.getStringExtra("gameScore"));
		// createTime holds the first 16 characters of record_time, and the duration is parsed from
		// its string.
		assertEquals(first.getString("record_time").substring(0, 16), page.getStringExtra("createTime"));
		assertEquals(Integer.parseInt(first.getString("video_time")), page.getIntExtra("videoDuration", -1));
	}

	/** Only .mp4 files (any case) named package_... are recordings; a click plays the file itself. */
	@Test
	public void localTabListsRecordingsAndAClickOpensTheLocalVideoPage() throws Exception {
		// Only the first two files count as recordings, the second despite its upper-case
		// extension. That makes one pair of two items.
		File[] files = record("com.example.skyracer_98200_1.mp4", "com.example.tapfarm_5_2.MP4",
				"123_4.mp4", "norecord.mp4", "com.example.skyracer_1.txt");
		VideoList list = showLocalTab();

		assertEquals(1, list.localItems.size());
		MediaPair pair = (MediaPair) list.localItems.get(0);
		Set<String> shown = new HashSet<String>();
		shown.add(pair.first.title);
		shown.add(pair.second.title);
		Set<String> recordings = new HashSet<String>();
		recordings.add(files[0].getAbsolutePath());
		recordings.add(files[1].getAbsolutePath());
		assertEquals(recordings, shown);
		// The package name is the part of the file name before the first underscore.
		assertEquals("com.example.skyracer", files[0].getAbsolutePath().equals(pair.first.title)
				? pair.first.packageName : pair.second.packageName);

		// parent2 is the right slot. The pair's order is not asserted, so the expected path is
		// read from pair.second.
		row(list, 0).findViewById(R.id.parent2).performClick();
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(LocalVideoPage.class.getName(), page.getComponent().getClassName());
		assertEquals(pair.second.title, page.getStringExtra("videoPath"));
		assertTrue(new File(page.getStringExtra("videoPath")).isFile());
	}

	/** Delete asks first: cancel keeps the recording, OK removes its file. */
	@Test
	public void deleteLocalVideoAfterConfirming() throws Exception {
		File video = record("com.example.skyracer_100_1.mp4")[0];
		VideoList list = showLocalTab();
		// A single recording fills only the first slot, so the second slot's image is not shown.
		assertFalse("the empty slot shows nothing", row(list, 0).findViewById(R.id.item_img2).isShown());

		row(list, 0).findViewById(R.id.delIcon1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.videolist_del_text), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel leaves the file in place.
		assertTrue(video.exists());

		row(list, 0).findViewById(R.id.delIcon1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The file's removal is awaited by polling.
		waitFor(() -> !video.exists());
	}

	/**
	 * A failed or unreadable hot answer shows the empty text and ends the load, so coming back
	 * to the tab asks the server again.
	 */
	@Test
	public void hotTabServerFailureShowsEmptyTextAndRetries() throws Exception {
		VideoList list = start();
		// The first real hot load has to end before its state is reset.
		waitFor(() -> list.hotAdapter != null && !list.loadingHot);
		// From here on the list is as on a first start whose hot answer has not come through.
		list.page = 1;
		// The three rounds cover a network failure (null), a non-JSON body, and JSON with code 1.
		// Each round returns to the hot tab with no items and loadingHot set, then feeds the
		// answer straight to a new callback.
		for (String answer : new String[] { null, "<html>502 Bad Gateway</html>", "{\"code\":1}" }) {
			list.findViewById(R.id.tab_local_frame).performClick();
			list.hotItems.clear();
			list.loadingHot = true;
			list.findViewById(R.id.tab_hot_frame).performClick();
			VideoListRequestCallback callback = new VideoListRequestCallback(list, true);
			if (answer == null) {
				callback.onFailure(new IOException("connection refused"));
			} else {
				callback.onSuccess(answer);
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, list.alertNullText.getVisibility());
			assertEquals(View.GONE, list.loadingLayout.getVisibility());
			assertFalse(list.loadingHot);
			assertEquals(0, list.hotItems.size());
			// A failed answer must not advance the page.
			assertEquals(1, list.page);
		}

		// After the failures, selecting the hot tab again sends a real request, and its success
		// hides the empty text.
		list.findViewById(R.id.tab_local_frame).performClick();
		list.findViewById(R.id.tab_hot_frame).performClick();
		waitFor(() -> list.hotItems.size() > 0 && list.videoListView.getAdapter() == list.hotAdapter);
		assertEquals(View.GONE, list.alertNullText.getVisibility());
	}

	/** Scrolling to the bottom asks for the next page until the list holds all that the store has. */
	@Test
	public void hotTabLoadsMorePagesAtTheBottom() throws Exception {
		// Fifteen shares leave the server with more than one 14-item page.
		for (int i = 0; i < 15; i++) {
			share("com.example.t1pager");
		}
		VideoList list = start();
		waitFor(() -> list.hotAdapter != null && !list.loadingHot && list.videoListView.getAdapter() == list.hotAdapter);
		assertEquals(14, items(list.hotItems));
		int total = list.hotCount;
		assertTrue(total > 14);

		// Each round lays the list out, jumps to the last row, lays it out again so that row is
		// visible, then reports an idle scroll. This must start a load, which the test waits out.
		// At most 10 rounds are run.
		for (int i = 0; i < 10 && items(list.hotItems) < total; i++) {
			row(list, 0);
			list.videoListView.setSelection(list.videoListView.getCount() - 1);
			row(list, 0);
			list.scrollListener.onScrollStateChanged(list.videoListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertTrue(list.loadingHot);
			waitFor(() -> !list.loadingHot);
		}
		assertEquals(total, items(list.hotItems));
		int page = list.page;
		// With everything loaded, another idle scroll at the bottom starts no load and leaves the
		// page number unchanged.
		row(list, 0);
		list.scrollListener.onScrollStateChanged(list.videoListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(list.loadingHot);
		assertEquals(page, list.page);
	}

	/** An upload's finish broadcast rescans the shown local tab; a paused list only drops its items. */
	@Test
	public void uploadFinishedBroadcastRefreshesTheLocalTab() throws Exception {
		record("com.example.skyracer_1_1.mp4");
		// The controller is kept so the list can be paused later.
		ActivityController<VideoList> controller = Robolectric.buildActivity(VideoList.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoList.class)).setup();
		VideoList list = controller.get();
		list.findViewById(R.id.tab_local_frame).performClick();
		waitFor(() -> items(list.localItems) == 1 && !list.loadingLocal);

		record("com.example.tapfarm_2_2.mp4");
		Intent finished = new Intent(MainActivity.BROADCAST_ACTION);
		finished.putExtra(MainActivity.KEY_ACTION, MainActivity.EVENT_UPLOAD_FINISHED);
		RuntimeEnvironment.getApplication().sendBroadcast(finished);
		// The rescan finds both recordings and shows them in one row.
		waitFor(() -> items(list.localItems) == 2 && list.videoListView.getCount() == 1);

		// Once paused, the same broadcast empties localItems rather than filling them.
		controller.pause();
		RuntimeEnvironment.getApplication().sendBroadcast(finished);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.localItems.size());
	}

	/** A row that showed a not-uploaded recording and now shows an uploaded one offers no share. */
	@Test
	public void uploadedRecordingInARecycledRowDoesNotShare() throws Exception {
		record("com.example.skyracer_7_1.mp4");
		VideoList list = showLocalTab();
		MediaPair pair = (MediaPair) list.localItems.get(0);
		View shown = row(list, 0);
		assertEquals(list.getString(R.string.videolist_unupload_text),
				((TextView) shown.findViewById(R.id.uploadText1)).getText().toString());

		// A serverId of 200 marks the recording as uploaded. Rebinding through getView with the
		// old row as convertView updates the text, and neither upload control starts anything.
		pair.first.serverId = 200;
		View again = list.localAdapter.getView(0, shown, list.videoListView);
		assertEquals(list.getString(R.string.videolist_upload_text),
				((TextView) again.findViewById(R.id.uploadText1)).getText().toString());
		again.findViewById(R.id.uploadText1).performClick();
		again.findViewById(R.id.uploadIcon1).performClick();
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	/**
	 * What a rescan finds joins the shown local list when the scan's message is handled, so the
	 * list view is told of each change to its adapter.
	 */
	@Test
	public void rescanFindingsJoinTheShownListWithTheirMessage() throws Exception {
		record("com.example.skyracer_3_1.mp4", "com.example.tapfarm_4_2.mp4");
		VideoList list = showLocalTab();
		record("com.example.skyracer_5_3.mp4", "com.example.tapfarm_6_4.mp4");
		// The refresh task's scan, on a thread of its own as the task runs it.
		Thread scan = new Thread(list::scanLocalFiles);
		scan.start();
		scan.join();
		assertEquals(list.localAdapter.getCount(), list.videoListView.getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(list.localAdapter.getCount(), list.videoListView.getCount());
		assertTrue(list.videoListView.getCount() > 1);
	}
}
