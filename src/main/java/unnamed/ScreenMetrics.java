/*
 * Caches the display's height, width and density in static fields read from an Activity's default
 * display.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class ScreenMetrics {

	public static int screenHeight = 0;
	public static int screenWidth = 0;
	public static float density = 0;
	public static void loadScreenMetrics(final Activity activity){
		// A zero in any field marks the cache as unfilled, so all three values are fetched again.
		// Once all are nonzero, later calls do nothing.
		if (density == 0 || screenWidth == 0 || screenHeight == 0) {
			final DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
			screenHeight = metrics.heightPixels;
			screenWidth = metrics.widthPixels;
		}
	}
}
