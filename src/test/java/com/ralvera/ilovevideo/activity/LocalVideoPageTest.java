package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The local video page and its full screen, opened as the video list's local tab opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoPageTest {

	private File video;

	/** A recorded video as the local tab holds it; the page is opened through VideoList's item action. */
	private Intent openFromList(int orientation) throws Exception {
		video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.example.skyracer_7.mp4");
		try (FileOutputStream out = new FileOutputStream(video)) {
			// 64 zero bytes: the page only needs the file to exist.
			out.write(new byte[64]);
		}
		MediaInfo item = new MediaInfo();
		item.title = video.getPath();
		// In seconds, unlike videoDuration, which is in milliseconds (42000 is shown as
		// "00:00:42").
		item.recordTime = 1349180100L; // seconds
		item.gameName = "天空赛车";
		item.score = 98200;
		item.videoDuration = 42000;
		item.rotation = orientation;
		item.createTime = 7;
		item.packageName = "com.example.skyracer";
		VideoList list = Robolectric.buildActivity(VideoList.class).get();
		// Tab 1 is the local tab, so onItemOpen starts LocalVideoPage rather than the web page.
		list.currentTab = 1;
		list.itemListener.onItemOpen(item);
		return shadowOf(list).getNextStartedActivity();
	}

	private static MediaPlayer prepared(String path, int duration) throws Exception {
		DataSource source = DataSource.toDataSource(path);
		// The media info is registered for this source before setDataSource and prepare, which
		// need it to report a 42000 ms duration.
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(path);
		mp.prepare();
		return mp;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 3: play, seek, pause, full screen by double tap, and back to the page at the new position. */
	@Test
	public void playPauseSeekFullScreenAndBack() throws Exception {
		Intent intent = openFromList(0);
		assertEquals(LocalVideoPage.class.getName(), intent.getComponent().getClassName());
		LocalVideoPage page = Robolectric.buildActivity(LocalVideoPage.class, intent).setup().get();
		assertFalse(page.isFinishing());
		assertEquals("天空赛车", ((TextView) page.findViewById(R.id.TextView_gameName)).getText().toString());
		assertEquals("98200 分", ((TextView) page.findViewById(R.id.TextView_gameScore)).getText().toString());
		assertEquals("00:00:42", page.totalTimeText.getText().toString());

		// The prepared player's duration becomes the seek bar's maximum.
		shadowOf(page.videoView).getOnPreparedListener().onPrepared(prepared(video.getPath(), 42000));
		assertEquals(42000, page.seekBar.getMax());

		WebVideoPageTest.touch(page.findViewById(R.id.RelativeLayout_videoViewPlay));
		assertTrue(page.videoView.isPlaying());
		assertEquals(View.INVISIBLE, page.videoShotImage.getVisibility());

		shadowOf(page.seekBar).getOnSeekBarChangeListener().onProgressChanged(page.seekBar, 12000, true);
		assertEquals(12000, page.videoView.getCurrentPosition());
		assertEquals("00:00:12", page.currentTimeText.getText().toString());
		// More than a second of looper time lets posted progress updates run. The bar must still
		// read the seek position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(12000, page.seekBar.getProgress());

		page.findViewById(R.id.RelativeLayout_videoViewPlay).performClick();
		assertFalse(page.videoView.isPlaying());

		// A double tap hands the position on to the full screen.
		WebVideoPageTest.touch(page.videoView);
		WebVideoPageTest.touch(page.videoView);
		Intent full = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(12000, full.getIntExtra("currentSeekBarPosition", 0));
		LocalVideoFullScreen screen = Robolectric.buildActivity(LocalVideoFullScreen.class, full).setup().get();
		assertTrue(screen.videoView.isPlaying());
		assertEquals(12000, screen.videoView.getCurrentPosition());
		WebVideoPageTest.touch(screen.videoView);
		assertEquals("a tap on the video hides the controls", View.INVISIBLE, screen.verticalLayout.getVisibility());
		shadowOf(screen.seekBar).getOnSeekBarChangeListener().onProgressChanged(screen.seekBar, 20000, true);
		screen.findViewById(R.id.LinearLayout_videoViewPlay).performClick();
		assertFalse(screen.videoView.isPlaying());
		screen.findViewById(R.id.Button_verticalBack).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Hands the full screen's own result back to the page, which resumes playing at 20000.
		shadowOf(page).receiveResult(full, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertTrue(page.videoView.isPlaying());
		assertEquals(20000, page.videoView.getCurrentPosition());
	}

	/**
	 * Job 3, delete: a cancel keeps the file, a confirm removes it. (The row update after it runs
	 * the GameDatabase's hidden SQL, which fails here, so the page is not closed.)
	 */
	@Test
	public void deleteRemovesTheFile() throws Exception {
		LocalVideoPage page = Robolectric.buildActivity(LocalVideoPage.class, openFromList(1)).setup().get();
		page.findViewById(R.id.RelativeLayout_deleteFile).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The cancel is handled through the main looper, so it is idled before checking that the
		// file is still there.
		idle();
		assertTrue(video.exists());
		page.findViewById(R.id.RelativeLayout_deleteFile).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The progress dialog stays up while the delete runs off the main thread. The file's
		// removal is polled for below.
		assertTrue(page.progressDialog.isShowing());
		WebVideoPageTest.waitFor(() -> !video.exists());
	}

	/** A file that is gone by the time the delete runs: the dialog closes, a toast says so, the page stays. */
	@Test
	public void deleteOfAMissingFileFails() throws Exception {
		LocalVideoPage page = Robolectric.buildActivity(LocalVideoPage.class, openFromList(1)).setup().get();
		// The file is removed before the confirm, so the delete itself finds nothing to remove.
		assertTrue(video.delete());
		page.findViewById(R.id.RelativeLayout_deleteFile).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebVideoPageTest.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.progressDialog.isShowing());
		assertFalse(page.isFinishing());
	}

	/** Either page opened on a video that is not there says so and closes. */
	@Test
	public void missingVideoClosesThePages() throws Exception {
		Intent intent = openFromList(0);
		// The intent was built while the file existed. Only the pages' own check finds it missing.
		assertTrue(video.delete());
		assertTrue(Robolectric.buildActivity(LocalVideoPage.class, intent).setup().get().isFinishing());
		assertEquals("视频不存在。。", ShadowToast.getTextOfLatestToast());
		// The same intent is retargeted, so the full screen gets the same missing path.
		intent.setClass(RuntimeEnvironment.getApplication(), LocalVideoFullScreen.class);
		assertTrue(Robolectric.buildActivity(LocalVideoFullScreen.class, intent).setup().get().isFinishing());
	}

	/**
	 * Back from full screen at the end of the video shows the poster instead of playing on; the
	 * share page's preview (isPreVideo, length in seconds) closes without a result.
	 */
	@Test
	public void fullScreenEndAndPreview() throws Exception {
		Intent intent = openFromList(0);
		LocalVideoPage page = Robolectric.buildActivity(LocalVideoPage.class, intent).setup().get();
		page.findViewById(R.id.RelativeLayout_videoViewPlay).performClick();
		WebVideoPageTest.touch(page.videoView);
		WebVideoPageTest.touch(page.videoView);
		Intent full = shadowOf(page).getNextStartedActivityForResult().intent;
		// 41500 ms is 0.5 s before the 42000 ms end. The page treats it as the end and shows the
		// poster.
		shadowOf(page).receiveResult(full, Activity.RESULT_OK, new Intent().putExtra("currentSeekBarPosition", 41500));
		assertFalse(page.videoView.isPlaying());
		assertTrue(page.videoShotImage.isShown());
		assertEquals(View.INVISIBLE, page.videoPageLayout.getVisibility());
		WebVideoPageTest.touch(page.findViewById(R.id.RelativeLayout_videoViewPlay));
		assertTrue("plays again from the poster", page.videoView.isPlaying());
		assertEquals(View.VISIBLE, page.videoPageLayout.getVisibility());

		// As VideoPlayClickListener opens it from the share page.
		Intent preview = new Intent(full).putExtra("videoDuration", 42).putExtra("isPreVideo", true);
		LocalVideoFullScreen screen = Robolectric.buildActivity(LocalVideoFullScreen.class, preview).setup().get();
		assertEquals(42000, screen.videoDuration);
		assertEquals("00:00:42", screen.totalTimeText.getText().toString());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
