/*
 * Shows one image at a time from the URL list in the intent extra image_urls, starting at
 * image_index. The next and prev buttons and horizontal flings move through the list, and both
 * directions wrap around. Touches on the picture go to a GestureDetector whose callbacks are this
 * activity; only onFling changes the image. Each move builds a new WebImageSource for the URL and
 * hands it to the SmartImageView. done closes the viewer.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.image.WebImageSource;
import com.ralvera.ilovevideo.image.SmartImageView;

import java.util.List;

public class GalleryActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	private SmartImageView picture;
	private GestureDetector gestureDetector;
	private int imageIndex;
	private List imageUrls;
	private WebImageSource currentImage;

	public void done(View btn) {
		finish();
	}

	public void next(View view) {
		// Wraps from the last image to the first: with 5 images, index 4 becomes 0.
		imageIndex = (imageIndex + 1) % imageUrls.size();
		String url = (String) imageUrls.get(imageIndex);
		currentImage = new WebImageSource(url);
		picture.loadSource(currentImage);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_gallery);

		Bundle extras = getIntent().getExtras();
		// image_urls must be present and image_index must be within it, because both are used
		// without checks below.
		imageUrls = extras.getStringArrayList("image_urls");
		List srcUrls = extras.getStringArrayList("image_source_urls");
		imageIndex = extras.getInt("image_index");
		picture = (SmartImageView) findViewById(R.id.big_picture);
		picture.setOnTouchListener(this);
		RelativeLayout navigationLayout = (RelativeLayout) findViewById(R.id.img_navigation);
		// With only one image, the navigation bar is hidden.
		if (imageUrls.size() == 1) {
			navigationLayout.setVisibility(View.GONE);
		}
		gestureDetector = new GestureDetector(this);

		String url = (String) imageUrls.get(imageIndex);
		currentImage = new WebImageSource(url);
		picture.loadSource(currentImage);
		// When image_source_urls is present, the entry at the same index is loaded right after the
		// first image and becomes currentImage. That list must reach imageIndex.
		if (srcUrls != null) {
			url = (String) srcUrls.get(imageIndex);
			currentImage = new WebImageSource(url);
			picture.loadSource(currentImage);
		}
	}

	public void prev(View view) {
		// Adds the size before subtracting so the result is never negative: with 5 images, index 0
		// becomes (0 + 5 - 1) % 5 = 4.
		imageIndex = (imageIndex + imageUrls.size() - 1) % imageUrls.size();
		String url = (String) imageUrls.get(imageIndex);
		currentImage = new WebImageSource(url);
		picture.loadSource(currentImage);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the down event, so the detector goes on to receive the rest of the
		// gesture and can report a fling.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A swipe that drifts more than 200 px vertically is ignored.
		if (Math.abs(e1.getY() - e2.getY()) > 200) {
			return false;
		}

		final int FLING_MIN_DISTANCE = 100; // 最短的拖动距离
		final int FLING_VELOCITY = 100; // 最小滑动速度
		// A leftward drag (start x greater than end x) of over 100 px goes to the next image, and
		// a rightward drag goes to the previous one. Either needs a horizontal speed above 100.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_VELOCITY) {
			next(picture);
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_VELOCITY) {
			prev(picture);
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

}
