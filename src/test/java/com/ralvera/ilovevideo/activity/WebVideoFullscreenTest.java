/*
 * Runs WebVideoFullscreen under Robolectric with the extras that the hot tab gives the online
 * page, pointed at the full-screen class instead. The playing tests register a 42000 ms video for
 * the intent's path with ShadowMediaPlayer and build the activity. They then call surfaceCreated
 * on every callback of the fake surface holder, and call onPrepared and onVideoSizeChanged by
 * hand, because those steps come from the device. The failure tests either remove the duration
 * extra or make the data source throw, then expect the screen to finish with the missing-video
 * toast.
 */
package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;

import java.io.IOException;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The online full-screen player. Nothing in the app starts it (the online page goes full screen in
 * place), so it gets the extras the list hands to the online page, which are the ones it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class WebVideoFullscreenTest {

	@BeforeClass
	public static void server() {
		// Sets WebVideoPageTest's base URL before extras() is used, because openFromHotTab builds
		// the snapshot and video URLs from it.
		WebVideoPageTest.server();
	}

	private static Intent extras() {
		Intent intent = WebVideoPageTest.openFromHotTab("101");
		// setClass keeps every extra the list put in the intent and changes only the target
		// activity.
		intent.setClass(RuntimeEnvironment.getApplication(), WebVideoFullscreen.class);
		return intent;
	}

	@Test
	public void playsAndResumesAtAReturnedPosition() throws Exception {
		Intent intent = extras();
		// Keyed by the same videoPath extra that the activity reads. The MediaInfo gives a 42000
		// ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("videoPath")),
				new ShadowMediaPlayer.MediaInfo(42000, 0));
		ActivityController<WebVideoFullscreen> controller = Robolectric.buildActivity(WebVideoFullscreen.class, intent).setup();
		WebVideoFullscreen screen = controller.get();
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) screen.findViewById(R.id.SurfaceView_video)).getFakeSurfaceHolder();
		// The screen does nothing toward playback until its surface exists, so every registered
		// callback hears of it here.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// The shadow player calls neither the prepared listener nor the size listener, so both are
		// called directly with a 480x320 video.
		screen.onPrepared(screen.mediaPlayer);
		screen.onVideoSizeChanged(screen.mediaPlayer, 480, 320);
		assertTrue(screen.started);
		assertTrue(screen.mediaPlayer.isPlaying());

		// A returned position toggles through the handler: the playing video pauses, then resumes there.
		Intent back = new Intent().putExtra("currentSeekBarPosition", 15000);
		// Request code 10 with RESULT_OK carries a position of 15000 ms back to the screen.
		screen.onActivityResult(10, Activity.RESULT_OK, back);
		// Idling runs what the result posted to the main looper; the first result pauses the video
		// that was playing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.mediaPlayer.isPlaying());
		assertEquals(R.drawable.videoview_image_pause, shadowOf(screen.playStateButton.getDrawable()).getCreatedFromResId());
		// A second identical result toggles back to playing. The 600 ms idle lets delayed handler
		// work run, and the time reads 15000 ms as 00:00:15.
		screen.onActivityResult(10, Activity.RESULT_OK, back);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(screen.mediaPlayer.isPlaying());
		assertEquals(R.drawable.videoview_image_play, shadowOf(screen.playStateButton.getDrawable()).getCreatedFromResId());
		assertEquals("00:00:15", screen.infoText.getText().toString());

		// Pausing the activity releases its player and clears the field.
		controller.pause();
		assertNull(screen.mediaPlayer);
	}

	@Test
	public void noDurationClosesWithAToast() {
		Intent intent = extras();
		// With no duration extra, the screen finishes during setup instead of waiting for a
		// surface.
		intent.removeExtra("videoDuration");
		WebVideoFullscreen screen = Robolectric.buildActivity(WebVideoFullscreen.class, intent).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals("视频不存在。。", ShadowToast.getTextOfLatestToast());
	}

	/** Buffering reports, from none to half the video, show their share on the seek bar. */
	@Test
	public void bufferingShowsItsShareOfTheVideo() {
		Intent intent = extras();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(intent.getStringExtra("videoPath")),
				new ShadowMediaPlayer.MediaInfo(42000, 0));
		WebVideoFullscreen screen = Robolectric.buildActivity(WebVideoFullscreen.class, intent).setup().get();
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) screen.findViewById(R.id.SurfaceView_video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		screen.onPrepared(screen.mediaPlayer);
		screen.onVideoSizeChanged(screen.mediaPlayer, 480, 320);
		// The seek bar's secondary progress is the buffered percent of the 42000 ms duration: 0
		// gives 0, and 50 gives 21000.
		screen.onBufferingUpdate(screen.mediaPlayer, 0);
		assertEquals(0, screen.seekBar.getSecondaryProgress());
		screen.onBufferingUpdate(screen.mediaPlayer, 50);
		assertEquals(21000, screen.seekBar.getSecondaryProgress());
	}

	/** A video that the player cannot open closes the screen with the missing-video toast. */
	@Test
	public void unplayableVideoClosesWithAToast() {
		Intent intent = extras();
		// The shadow throws this IOException when the player is given that data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(intent.getStringExtra("videoPath")),
				new IOException("unreachable"));
		WebVideoFullscreen screen = Robolectric.buildActivity(WebVideoFullscreen.class, intent).setup().get();
		org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) screen.findViewById(R.id.SurfaceView_video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		assertTrue(screen.isFinishing());
		assertEquals("视频不存在。。", ShadowToast.getTextOfLatestToast());
	}
}
