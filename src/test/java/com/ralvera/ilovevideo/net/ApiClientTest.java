/*
 * Drives ApiClient uploads end to end against TestServer and reads the results back from the
 * server. The shared recording is found again through the share endpoint's hot list by its unique
 * keyword, and its stored file is compared byte for byte. Its progress notification, id 2099, is
 * checked before and after the main looper runs. The behaviour report's answer carries the id of
 * the copy the server saved. The cookie test writes through one SerializableCookieStore and reads
 * through a second built on the same context.
 */
package com.ralvera.ilovevideo.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ralvera.ilovevideo.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The uploads that jobs 5 and 12 rest on: a shared recording and a behaviour report. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		TestServer.start();
	}

	@Test
	public void sharedRecordingArrivesInChunksWithProgress() throws Exception {
		// 700 KB is 716800 bytes, and seed 5 gives the same bytes on every run.
		byte[] video = new byte[700 * 1024];
		new Random(5).nextBytes(video);
		File file = write("rec_" + System.nanoTime() + ".mp4", video);
		// The nanoTime suffix makes this keyword unique, which is how hotVideo picks out this
		// upload among earlier ones.
		String text = "看我的录像 " + System.nanoTime();
		// The request VideoRecordingDialog.uploadVideo builds, with what the share screen adds.
		RequestParams params = new RequestParams();
		params.putParam("sns-type", "upload");
		params.putParam("sns-package_name", "com.example.t3game");
		params.putParam("sns-title", "测试游戏");
		params.putParam("sns-duration", "12");
		params.putParam("sns-path", file.getPath());
		params.putParam("sns-filename", file.getName());
		params.putParam("sns-rotate", "0");
		params.putParam("sns-keyword", text);
		params.putParam("sns-score", "0");
		// No handler is given; the result is checked only through what the server then lists.
		ApiClient.send(app, Endpoint.SHAREVIDEO, params, null);

		JSONObject item = waitFor(() -> hotVideo(text));
		assertEquals("测试游戏", item.getString("title"));
		assertEquals("com.example.t3game", item.getString("package"));
		assertArrayEquals(video, read(new URL(item.getString("video_path")).openStream()));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is still there before the main looper runs; idling then runs the posted
		// step that removes it at 100%.
		assertNotNull("upload progress shown", shadowOf(notifications).getNotification(2099));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("progress removed at 100%", shadowOf(notifications).getNotification(2099));
	}

	@Test
	public void behaviourReportFileArrivesAndItsAnswerReachesTheHandler() throws Exception {
		// The file holds plain JSON bytes under a .gz name; only a byte-for-byte return is
		// checked.
		byte[] report = "[{\"package\":\"com.example.t3game\",\"1\":\"100-0\"}]".getBytes("UTF-8");
		File file = write("beh_t3.gz", report);
		RequestParams params = new RequestParams();
		params.putParam("sns-behaviordata", file.getPath());
		AtomicReference<JSONObject> answer = new AtomicReference<JSONObject>();
		ApiClient.send(app, Endpoint.BEHAVIOR, params, new ResponseHandler() {
			@Override
			public void onResponse(JSONObject json) {
				answer.set(json);
			}
		});
		JSONObject json = waitFor(answer::get);
		assertEquals(0, json.getInt("code"));
		// The server keeps the report at files/report<id>.bin, so an answer with id 3 would be
		// read from files/report3.bin.
		assertArrayEquals(report, read(new URL(ApiClient.buildUrl("files/report" + json.getInt("id") + ".bin")).openStream()));
	}

	private File write(String name, byte[] data) throws Exception {
		File file = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/** Up to 20 s, without running the main looper, until the condition gives a value. */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		// 200 tries 100 ms apart give about 20 s; the first non-null value is returned, and a
		// timeout fails with an AssertionError.
		for (int i = 0; i < 200; i++) {
			T value = condition.call();
			if (value != null) return value;
			Thread.sleep(100);
		}
		throw new AssertionError("condition not reached in 20 s");
	}

	/** The stand-in's hot list entry of the video shared with this text, or null. */
	private static JSONObject hotVideo(String text) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ApiClient.buildUrl(ApiClient.getEndpoint(Endpoint.SHAREVIDEO)))
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// A limit of 1000 keeps the new item in the list even when earlier runs have left many
		// shares on the server.
		c.getOutputStream().write("type=hot&limit=1000".getBytes("UTF-8"));
		JSONArray hot = new JSONObject(new String(read(c.getInputStream()), "UTF-8")).getJSONArray("hotlist");
		for (int i = 0; i < hot.length(); i++) {
			// optString gives an empty string for an entry without a keyword, so such entries
			// never match the non-empty text.
			if (text.equals(hot.getJSONObject(i).optString("keyword"))) return hot.getJSONObject(i);
		}
		return null;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// transferTo copies until the end of the stream, and the stream is then closed here.
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	/** A cookie the server set is read back by the store that the next start of the app builds. */
	@Test
	public void storedCookieIsThereAfterARestart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		BasicClientCookie session = new BasicClientCookie("sid", "a1b2c3");
		session.setDomain("127.0.0.1");
		session.setPath("/");
		// One store instance writes the cookie, and a fresh instance below reads it, as the next
		// start of the app would.
		new SerializableCookieStore(app).addCookie(session);

		// getCookies is used as a raw List, so each element is cast to Cookie.
		java.util.List cookies = new SerializableCookieStore(app).getCookies();
		assertEquals(1, cookies.size());
		Cookie restored = (Cookie) cookies.get(0);
		assertEquals("sid", restored.getName());
		assertEquals("a1b2c3", restored.getValue());
		assertEquals("127.0.0.1", restored.getDomain());
	}
}
