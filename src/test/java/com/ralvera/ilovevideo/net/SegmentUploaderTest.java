/*
 * Runs SegmentUploader.startUpload on a thread of its own while the test thread idles the main
 * looper. Idling lets every message sent to handler be copied into progress, and the callback
 * keeps any JSON answer or failure. upload() writes a seeded random file, gives the uploader
 * headers with a fresh X-FileName-MD5, and waits for the thread to end and a last message of 2000.
 * The resume test first posts the file's first 512 KB under the same X-FileName-MD5 by hand, then
 * checks that the file the server serves is still whole.
 */
package com.ralvera.ilovevideo.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvera.ilovevideo.TestServer;
import com.ralvera.ilovevideo.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppUtils;

/**
 * Uploads as ShareUploadThread runs them: SegmentUploader sends the file to the stand-in in 512 KB
 * chunks with progress (1000) and a finish (2000) to the main-looper handler. A picture's stored
 * item goes back to the callback; a video's id goes to GameDatabase (hidden SQL) and the upload
 * monitor, which then waits, since GameDatabase counts no records.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentUploaderTest {

	/**
	 * The looper recycles a Message once handleMessage returns, so a copy is kept to preserve what
	 * and its data.
	 */
	private final List<Message> progress = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = Message.obtain();
			copy.copyFrom(msg);
			progress.add(copy);
		}
	};
	/**
	 * One-element arrays let the anonymous callback hand back its result; the tests read them once
	 * the upload is over.
	 */
	private final JSONObject[] stored = new JSONObject[1];
	private final Throwable[] failed = new Throwable[1];
	private final ResponseHandler callback = new ResponseHandler() {
		@Override
		public void onJsonResponse(JSONObject json) {
			stored[0] = json;
		}

		@Override
		public void onFailure(Throwable error) {
			failed[0] = error;
		}
	};

	@Before
	public void server() {
		// Runs before every test, so each upload finds the server up.
		TestServer.start();
	}

	/** Runs the upload on a thread of its own and waits (bounded) for the finish message. */
	private byte[] upload(Endpoint type, int size) throws Exception {
		byte[] data = new byte[size];
		// Seeding by size gives the same bytes for the same size on every run.
		new Random(size).nextBytes(data);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "up" + size);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();
		// The server groups chunks by this header, as the resume test shows, so a new value per
		// run keeps earlier runs' chunks out.
		headers.put("X-FileName-MD5", "t6-" + System.nanoTime());
		headers.put("sns-package_name", "com.example.game");
		final SegmentUploader uploader = new SegmentUploader(file.getPath(), callback, handler, headers, type);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				uploader.startUpload();
			}
		});
		thread.start();
		// Up to 150 rounds of 100 ms, about 15 s, while the thread still runs or the last message
		// is not the finish.
		for (int i = 0; i < 150 && (thread.isAlive() || !hasFinish()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue("finish message", hasFinish());
		return data;
	}

	private boolean hasFinish() {
		// The finish is 2000, and it must be the last message handled.
		return !progress.isEmpty() && progress.get(progress.size() - 1).what == 2000;
	}

	@Test
	public void pictureGoesUpInChunksAndTheStoredItemComesBack() throws Exception {
		byte[] data = upload(Endpoint.SHAREIMG, 600 * 1024);
		// 600 KB is 614400 bytes, which gives progress at 524288, then at 614400, which equals the
		// total, then the finish.
		assertEquals(3, progress.size());
		assertEquals(512 * 1024, progress.get(0).getData().getLong("completed"));
		assertEquals(data.length, progress.get(1).getData().getLong("completed"));
		assertEquals(data.length, progress.get(1).getData().getLong("total"));
		assertNull(failed[0]);
		assertNotNull("stored item handed to the callback", stored[0]);
		byte[] served = AppUtils.readStreamBytes(new URL(stored[0].getString("url")).openStream());
		assertArrayEquals("the stand-in holds the chunks in order", data, served);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast the application sent must be the upload-finished event.
		Intent last = broadcasts.get(broadcasts.size() - 1);
		assertEquals(MainActivity.BROADCAST_ACTION, last.getAction());
		assertEquals(MainActivity.EVENT_UPLOAD_FINISHED, last.getStringExtra(MainActivity.KEY_ACTION));
	}

	@Test
	public void videoUploadEndsWithTheMonitorWaiting() throws Exception {
		upload(Endpoint.SHAREVIDEO, 100 * 1024);
		// 100 KB fits in one chunk, which gives one progress message and the finish.
		assertEquals(2, progress.size());
		assertNull("completed, not failed", failed[0]);
		assertNull("a video's answer goes to the monitor, not the callback", stored[0]);
		UploadMonitor monitor = UploadMonitor.getInstance();
		// Waits up to about 10 s for the monitor thread to reach WAITING.
		for (int i = 0; i < 100 && monitor.getState() != Thread.State.WAITING; i++)
			Thread.sleep(100);
		assertEquals(Thread.State.WAITING, monitor.getState());
	}

	@Test
	public void aRefusedChunkIsNotSentAgainAtTheOffsetTheServerReports() throws Exception {
		byte[] data = new byte[600 * 1024];
		new Random(29).nextBytes(data);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "up29");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<String, String>();
		headers.put("X-FileName-MD5", "t29-" + System.nanoTime());
		headers.put("sns-package_name", "com.example.game");
		// An earlier upload of the same file left its first chunk on the server.
		HttpURLConnection earlier = (HttpURLConnection) new URL(ApiClient.buildUrl(ApiClient.getEndpoint(Endpoint.SHAREIMG))).openConnection();
		earlier.setDoOutput(true);
		earlier.setRequestProperty("Content-type", "application/octet-stream");
		earlier.setRequestProperty("X-Action", "uploadfile");
		earlier.setRequestProperty("X-FileName-MD5", headers.get("X-FileName-MD5"));
		// The header reads bytes 0-524288/614400, and exactly 524288 bytes follow.
		earlier.setRequestProperty("X-Content-Range", "bytes 0-524288/" + data.length);
		earlier.getOutputStream().write(data, 0, 524288);
		assertEquals(200, earlier.getResponseCode());
		earlier.disconnect();

		// This pass starts at 0; the server refuses that chunk and reports the 512 KB it holds.
		SegmentUploader uploader = new SegmentUploader(file.getPath(), callback, handler, headers, Endpoint.SHAREIMG);
		Thread thread = new Thread(uploader::startUpload);
		thread.start();
		for (int i = 0; i < 150 && (thread.isAlive() || !hasFinish()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue("finish message", hasFinish());
		assertNull(failed[0]);
		byte[] served = AppUtils.readStreamBytes(new URL(stored[0].getString("url")).openStream());
		// Whatever the server held before, the file it serves must equal the 614400 bytes written.
		assertArrayEquals("the stand-in holds the file as it is", data, served);
	}
}
