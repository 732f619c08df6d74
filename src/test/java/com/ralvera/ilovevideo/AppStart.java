package com.ralvera.ilovevideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the host does it: the stand-in server, then the manifest's launcher activity in
 * the app's own Application, the main looper, the screen's texts and a screenshot in
 * target/screen.png; then the services that the app started, with the user that the stand-in
 * registered and the texts of the notification that they posted. Run it with the README's start
 * command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void startServer() {
		// The server address is stored under StubServer.PROPERTY before the app starts, so the app
		// can find it.
		System.setProperty(StubServer.PROPERTY, StubServer.start());
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = show(launch);
		System.out.println("screen: " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
		View decor = activity.getWindow().getDecorView();
		// createBitmap throws for a zero width or height, so this relies on setup having laid out
		// the decor.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());

		startServices();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// This waits up to 100 rounds of 100 ms (about 10 s) for both an identity and a
		// notification, then carries on either way.
		for (int i = 0; i < 100 && (!CurrentUser.getInstance().hasIdentity() || shadowOf(notifications).size() == 0); i++) {
			// The sleep lets background threads make progress, and idleFor then runs what they
			// posted to the main looper.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		CurrentUser user = CurrentUser.getInstance();
		System.out.println("registered user: " + user.getNick() + " (id " + user.getId() + ", name " + user.getName() + ")");
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			System.out.println("notification:");
			// RemoteViews.apply inflates the notification layout so its texts can be read.
			View view = notification.contentView.apply(activity, null);
			// The layout is measured at the screen width with free height, so the texts lay out as
			// they would fit.
			view.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			printTexts(view);
		}
	}

	/** Creates and starts each service that the app asked the host to start, once each. */
	static void startServices() throws ClassNotFoundException {
		Map<String, ServiceController<? extends Service>> created = new HashMap<String, ServiceController<? extends Service>>();
		Intent intent;
		int startId = 0;
		// Starting a service can queue more starts, and the loop runs until none are left.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			// Each service class is created once. Later intents for it only start it again, as on
			// a device.
			if (!created.containsKey(name)) {
				created.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			}
			// Start ids count up from 1 across all services.
			created.get(name).withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Shows the activity the intent names, and the ones it starts while it finishes. */
	static Activity show(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Only a finishing activity hands over to the next one, so a screen that opens another and
		// stays is returned itself.
		if (activity.isFinishing() && next != null && next.getComponent() != null) {
			return show(next);
		}
		return activity;
	}

	static void printTexts(View view) {
		// A hidden or gone view hides its whole subtree, so it is skipped without recursing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
