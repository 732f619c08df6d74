package com.ralvera.ilovevideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screenshot gallery, opened as the game detail's screenshot click opens it ("image_urls",
 * "image_index"), with screenshots from the stand-in (their names give their widths).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	private static GalleryActivity open(int index, String... names) {
		ArrayList<String> urls = new ArrayList<String>();
		for (String name : names) {
			// TestServer.start starts the server only on its first call and returns its base url,
			// so calling it once per name is fine.
			urls.add(TestServer.start() + "files/" + name);
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("image_urls", urls);
		bundle.putInt("image_index", index);
		return Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtras(bundle)).setup().get();
	}

	/** Waits until the big picture shows the image of the given width. */
	private static boolean shows(GalleryActivity gallery, int width) {
		ImageView picture = gallery.findViewById(R.id.big_picture);
		return GameDetailTest.waitFor(() -> {
			Drawable d = picture.getDrawable();
			return d != null && d.getIntrinsicWidth() == width;
		});
	}

	private static void fling(GalleryActivity gallery, float fromX, float toX) {
		View picture = gallery.findViewById(R.id.big_picture);
		long t = SystemClock.uptimeMillis();
		// All three events share downTime t and span 40 ms; the move sits at the midpoint, for
		// example 250 on a fling from 400 to 100.
		gallery.onTouch(picture, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		gallery.onTouch(picture, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		gallery.onTouch(picture, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void startsAtTheTappedShotAndWrapsBothWays() {
		GalleryActivity gallery = open(2, "g1_100x200.png", "g2_120x200.png", "g3_140x200.png");
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.img_navigation).getVisibility());
		assertTrue(shows(gallery, 140));
		// Index 2 is the last of three shots (width 140), so next shows the first (width 100) and
		// prev goes back to the last.
		gallery.next(null);
		assertTrue(shows(gallery, 100));
		gallery.prev(null);
		assertTrue(shows(gallery, 140));
		// A swipe from right to left goes on, from left to right goes back.
		fling(gallery, 400, 100);
		assertTrue(shows(gallery, 100));
		fling(gallery, 100, 400);
		assertTrue(shows(gallery, 140));
		gallery.done(null);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void oneShotHasNoNavigation() {
		GalleryActivity gallery = open(0, "g4_90x200.png");
		assertEquals(View.GONE, gallery.findViewById(R.id.img_navigation).getVisibility());
		assertTrue(shows(gallery, 90));
	}
}
