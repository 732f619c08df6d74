/*
 * Drives Sina and Tencent Weibo sign-ins and a screenshot share against TestServer. Every wait
 * goes through the static waitFor, which runs the main looper and polls a Callable until it
 * returns non-null. Sign-ins skip any sign-in screen: Intents that carry a token are passed
 * straight into each manager's auth callback. Before each test, setup reloads CurrentUser and
 * clears the shared GameCaptureManager mention strings, because these singletons keep their state
 * from one test to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.TestServer;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.net.ResponseHandler;
import com.weibo.sdk.android.net.LocalWeibo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Weibo sign-ins (job 12) and the screenshot's post to the signed-in Weibo accounts after its
 * upload (job 5), as UploadResponseHandler starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Work posted to this handler runs only while waitFor idles the main looper.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());

	@Before
	public void nobodySignedIn() {
		TestServer.start();
		CurrentUser.getInstance().loadFromPreferences();
		// Clears mentions left by an earlier test. The share test expects sinaNames to be null
		// again once the share has run.
		GameCaptureManager.getInstance().sinaNames = null;
		GameCaptureManager.getInstance().tencentNames = null;
	}

	@Test
	public void sinaAndTencentSignInsAreKeptAcrossRestart() throws Exception {
		signInSina("keep-token", "95001", "签到者");
		// The nickname may be stored after the callback returns, so the test polls until the
		// preference is non-null.
		waitFor(() -> CurrentUser.getPreference("sina_nickname"));
		assertEquals("签到者", CurrentUser.getPreference("sina_nickname"));
		TencentWeiboManager.getInstance().login(null);
		TencentWeiboManager.getInstance().onAuthResult(1, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "keep-qq").putExtra("name", "keepqq"), null, main);

		// A restart reads the sessions back from the preferences.
		WeiboManager.getInstance().restoreSession(null, null, null, false);
		TencentWeiboManager.getInstance().restoreSession(null, null, null, null, false);
		CurrentUser.getInstance().loadFromPreferences();
		// The Sina uid string "95001" comes back as the long 95001, and the Tencent userId is the
		// account name, not a number.
		assertTrue(WeiboManager.getInstance().isLoggedIn());
		assertEquals(95001L, WeiboManager.getInstance().userId);
		assertEquals("签到者", WeiboManager.getInstance().nickname);
		assertTrue(TencentWeiboManager.getInstance().isLoggedIn());
		assertEquals("keepqq", TencentWeiboManager.getInstance().userId);
	}

	@Test
	public void uploadedScreenshotIsPostedToSinaAndTencentWithMentions() throws Exception {
		// Adds 好友丙 to LocalWeibo before the poster signs in, so the mention set below refers to an
		// account LocalWeibo knows.
		LocalWeibo.signIn("post-friend", "96002", "好友丙", null);
		signInSina("post-token", "96001", null);
		TencentWeiboManager.getInstance().login(null);
		TencentWeiboManager.getInstance().onAuthResult(1, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "post-qq").putExtra("name", "postqq"), null, main);
		// The names WeiboFriend returned to the share screen.
		GameCaptureManager.getInstance().sinaNames = "@好友丙 ";
		GameCaptureManager.getInstance().tencentNames = "@qqfriend ";

		RequestParams params = new RequestParams();
		params.putParam("sns-type", "upload");
		params.putParam("sns-package_name", "com.example.t3game");
		params.putParam("sns-title", "测试游戏");
		params.putParam("sns-path", screenshot().getPath());
		// nanoTime gives each run a new file name.
		params.putParam("sns-filename", "shot" + System.nanoTime());
		params.putParam("sns-keyword", "看我的截图");
		// An AtomicReference makes a value set on any thread visible to the polling test thread.
		AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
		ApiClient.send(app, Endpoint.SHAREIMG, params, new ResponseHandler() {
			@Override
			public void onJsonResponse(JSONObject json) {
				answer.set(json);
			}
		});
		JSONObject json = waitFor(answer::get);
		assertEquals(0, json.getInt("code"));
		// The answer's sina template must contain the keyword sent with the upload.
		assertTrue(json.getJSONObject("sns_template").getString("sina").contains("看我的截图"));

		// Starts posting the uploaded URL with the template, which leads to one post for each
		// signed-in account.
		GameBar.startCapture(app, "截图", json.getString("url"), null, "看我的截图", json.getJSONObject("sns_template"));
		String shared = app.getString(R.string.screenshot_share_success);
		// One success toast from each account.
		waitFor(() -> {
			int count = 0;
			for (Toast t : shadowOf(app).getShownToasts()) {
				// Reads the private text field of each toast's shadow by reflection and counts
				// only the success text.
				if (shared.equals(ReflectionHelpers.getField(Shadow.extract(t), "text"))) count++;
			}
			// Returning null keeps waitFor polling. After Sina's toast alone, count is 1 and the
			// wait goes on; it ends at exactly 2.
			return count == 2 ? shared : null;
		});
		assertEquals(null, GameCaptureManager.getInstance().sinaNames);
	}

	@Test
	public void weiboRefusalIsToldWithItsReason() throws Exception {
		// A Sina session kept from an earlier run, whose token the service no longer knows.
		WeiboManager.getInstance().restoreSession("{\"access_token\":\"stale\",\"uid\":\"96009\"}", null, null, true);
		GameBar.startCapture(app, "截图", screenshot().getPath(), null, "", new JSONObject().put("sina", "我截了一张图"));
		String failed = app.getString(R.string.screenshot_share_fail);
		String toast = waitFor(() -> {
			CharSequence t = ShadowToast.getTextOfLatestToast();
			return t != null && t.toString().startsWith(failed) ? t.toString() : null;
		});
		// The failure toast starts with the fixed failure text and ends with the reason the
		// service gave.
		assertTrue(toast, toast.endsWith("nobody is signed in"));
	}

	private void signInSina(String token, String uid, String name) {
		WeiboManager.getInstance().login(null, main);
		// Request code 32973 with RESULT_OK completes the Sina sign-in. A null screen_name is
		// allowed, as the share test passes.
		WeiboManager.getInstance().ssoHandler.authorizeCallBack(32973, Activity.RESULT_OK,
				new Intent().putExtra("access_token", token).putExtra("uid", uid).putExtra("screen_name", name));
	}

	private File screenshot() throws Exception {
		byte[] data = new byte[4000];
		// The fixed seed 9 writes the same 4000 random bytes on every run. They are not a real PNG
		// image.
		new Random(9).nextBytes(data);
		File file = new File(app.getFilesDir(), "com.example.t3game_" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/**
	 * Each of up to 200 rounds idles 100 ms of virtual time before checking, so work posted just
	 * before the call is already handled at the first check. A real 100 ms sleep then gives
	 * request threads time before the next round.
	 */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T value = condition.call();
			if (value != null) return value;
			Thread.sleep(100);
		}
		// Reaching this line means no value came in about 20 s of real sleeping.
		throw new AssertionError("condition not reached in 20 s");
	}
}
