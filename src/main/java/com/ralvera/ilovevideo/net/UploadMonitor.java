/*
 * Runs one background thread that POSTs a form listing the top stored videos to the share-video
 * endpoint, then acts on the per-video statuses the server returns. getInstance creates and starts
 * the thread on first use. requestPoll stamps lastPollTime and wakes the thread if it is waiting.
 * run polls once lastPollTime is set and enough time has passed, and hands each returned entry to
 * an UploadTask. It then either loops again after 3 s or clears its counters and waits for the
 * next requestPoll, and run and requestPoll both read and write lastPollTime, pollInterval and
 * successCount.
 */
package com.ralvera.ilovevideo.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.MediaInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.GameDatabase;
import unnamed.AppUtils;

public final class UploadMonitor extends Thread {
	private static Object lock = new Object();
	/**
	 * Volatile, together with the second null check under lock, ensures concurrent first calls
	 * create and start only one thread.
	 */
	private static volatile UploadMonitor instance = null;

	/**
	 * -1 means idle: run does not poll until requestPoll stores a time.
	 */
	private long lastPollTime = -1;
	private int pollInterval = 2 * 60 * 1000;
	private int failureCount;
	/**
	 * Starts at 1 and grows with each 200 reply. Once it goes above 5, the thread goes idle.
	 */
	private int successCount = 1;
	/**
	 * Main-thread handler on which UploadTask posts its toasts.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());
	private ConcurrentHashMap requestParams;

	private UploadMonitor() {
		RequestParams params = new RequestParams();
		// The common request parameters are gathered once here and sent with every poll.
		ApiClient.addCommonParams(Endpoint.SHAREVIDEO, params);
		this.requestParams = params.stringParams;
	}

	public static UploadMonitor getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new UploadMonitor();
					instance.start();
				}
			}
		}
		return instance;
	}

	/**
	 * Builds the JSON array by hand from fixed MediaInfo fields. Values are written as JSON
	 * strings, quotes and backslashes escaped. An empty list gives "[]".
	 */
	private static String toJson(List videoList) {
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("[");

		int size = videoList.size();
		for (int idx = 0; idx < size; idx++) {
			MediaInfo video = (MediaInfo) videoList.get(idx);
			StringBuffer itemBuffer = new StringBuffer();
			itemBuffer.append("{");
			// The "id" key carries the bitrate field as stored in MediaInfo.
			appendField(itemBuffer, "id", String.valueOf(video.bitrate), false);
			appendField(itemBuffer, "score", String.valueOf(video.score), false);
			appendField(itemBuffer, "package", video.packageName, false);
			appendField(itemBuffer, "title", video.gameName, false);
			appendField(itemBuffer, "keyword", video.keyword, true);
			itemBuffer.append("}");
			jsonBuffer.append(itemBuffer.toString());

			if (idx < size - 1) {
				jsonBuffer.append(",");
			}
		}

		jsonBuffer.append("]");
		return jsonBuffer.toString();
	}

	private static void appendField(StringBuffer buffer, String key, String value, boolean lastField) {
		buffer.append("\"" + key + "\":");
		// String.valueOf turns a null value into the text null, so a missing field is sent as the
		// string "null", not as a JSON null.
		buffer.append(JSONObject.quote(String.valueOf(value)));
		if (!lastField) {
			buffer.append(",");
		}
	}

	/**
	 * A reply without a videos array leaves videos null. The exception from the loop condition
	 * then reaches run's catch, where it counts as a failed poll.
	 */
	private void handleVideos(JSONObject response) {
		JSONArray videos = response.optJSONArray("videos");

		for (int i = 0; i < videos.length(); i++) {
			try {
				JSONObject videoJson = videos.getJSONObject(i);
				if (videoJson == null) {
					continue;
				}

				long videoId = videoJson.optLong("video_id");
				int type = videoJson.optInt("status");
				MediaInfo mediaInfo = GameDatabase.getVideoById(videoId);
				if (mediaInfo == null) {
					continue;
				}

				Context context = Application.getContext();
				Game game = new Game(mediaInfo.packageName);
				game.setLabel(mediaInfo.gameName);
				UploadTask task = new UploadTask(this, context, game);

				// Status 1 passes the entry to onJsonResponse, and status 2 passes its id to
				// onProgress, which records it and shows the failure toast. Any other value does
				// nothing, but the thread still waits.
				switch (type) {
					case 1:
						task.onJsonResponse(videoJson);
						break;
					case 2:
						task.onProgress(videoId);
						break;
				}

				// Each handled entry holds the thread for 30 s. Entries skipped by continue do not
				// wait.
				Thread.sleep(30000L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String buildPostBody() {
		StringBuffer body = new StringBuffer();
		body.append("type");
		body.append("=");
		body.append("monitor");
		body.append("&");

		if (requestParams != null) {
			Iterator itr = requestParams.keySet().iterator();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				String value = (String) requestParams.get(key);
				// Values are URL-encoded with the platform default charset, while keys are
				// appended unchanged.
				String encodedValue = URLEncoder.encode(value);

				body.append(key);
				body.append("=");
				body.append(encodedValue);
				body.append("&");
			}
		}

		// The body ends with videos set to the encoded JSON array, for example
		// type=monitor&k=v&videos=%5B%5D for an empty list.
		String videosJson = URLEncoder.encode(toJson(GameDatabase.getTopVideos()));
		body.append("videos");
		body.append("=");
		body.append(videosJson);

		return body.toString();
	}

	public final void requestPoll() {
		synchronized (this) {
			try {
				lastPollTime = System.currentTimeMillis();
				successCount = 1;

				// Example: 40 records give 40000 ms, and fewer than 15 records fall back to the
				// 15000 ms floor.
				int interval = GameDatabase.countRecords() * 1000;
				pollInterval = interval < 15000 ? 15000 : interval;

				// Wakes run if it is blocked in wait(). notify is only allowed while holding this
				// object's lock.
				notify();
			} catch (Exception resetEx) {
			}
		}
	}

	@Override
	public final void run() {
		// The loop never exits. The outer catch swallows every exception, including interruption,
		// and the next iteration begins.
		while (true) {
			try {
				int interval = GameDatabase.countRecords() * 1000;
				pollInterval = interval >= 15000 ? interval : 15000;

				int checkInterval = pollInterval / 5;
				// The gap between polls is a fifth of pollInterval, clamped to 5000 to 120000 ms.
				// Example: 40000 gives 8000 ms, and 15000 gives 3000, which is raised to 5000 ms.
				checkInterval = checkInterval < 5000 ? 5000 : checkInterval > 120000 ? 120000 : checkInterval;

				boolean shouldPoll = false;
				if (lastPollTime > -1) {
					// Measured from requestPoll or from the previous poll, so the first poll after
					// a wake-up comes at least checkInterval later.
					shouldPoll = System.currentTimeMillis() - lastPollTime >= checkInterval;
				}

				if (shouldPoll) {
					HttpURLConnection connection = null;

					try {
						Log.i("UploadListener", "-------------askServer()");
						String pollUrlEndpoint = ApiClient.getEndpoint(Endpoint.SHAREVIDEO);
						URL pollUrl = new URL(ApiClient.buildUrl(pollUrlEndpoint));
						connection = (HttpURLConnection) pollUrl.openConnection();
						connection.setReadTimeout(2 * 60 * 1000);
						connection.setConnectTimeout(2 * 60 * 1000);
						connection.setDoOutput(true);
						connection.setDoInput(true);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

						String postData = buildPostBody();
						// The length is the byte count of the default-charset encoding, which
						// matches what is written next.
						connection.setRequestProperty("Content-length", String.valueOf(postData.getBytes().length));
						OutputStream out = connection.getOutputStream();
						out.write(postData.getBytes());
						out.close();

						int responseCode = connection.getResponseCode();
						if (responseCode == 200) {
							successCount++;
							InputStream input = connection.getInputStream();
							byte[] data = AppUtils.readStreamBytes(input);
							input.close();

							if (data != null) {
								String responseBody = new String(data);
								JSONObject json = new JSONObject(responseBody);
								handleVideos(json);
							}

							// Reset only after a 200 reply is handled without an exception.
							// Otherwise the catch adds one failure.
							failureCount = 0;
						}
					} catch (Exception e) {
						Log.i("UploadListener", "-------------askServer() error");
						e.printStackTrace();
						failureCount++;
					} finally {
						if (connection != null) {
							connection.disconnect();
							connection = null;
						}
					}

					// Stamped after every attempt, whether it succeeded or not.
					lastPollTime = System.currentTimeMillis();
				}

				// A requestPoll after this point changes lastPollTime, and the thread then does not idle.
				long decidedPollTime = lastPollTime;
				boolean shouldWait = true;
				// The thread stays awake only with at least one entry from countEntries, no more
				// than three failures in a row, and at most five successful polls since the last
				// reset.
				boolean needsWork = successCount > 5;
				int recordCount = GameDatabase.countEntries();
				if (recordCount > 0 && failureCount <= 3 && !needsWork) {
					shouldWait = false;
				}

				if (shouldWait) {
					synchronized (this) {
						if (lastPollTime == decidedPollTime) {
							Log.i("UploadListener", "--------------wait");
							// Clearing lastPollTime and the counters makes the wait a full reset:
							// after waking, polling resumes only from the time requestPoll stored.
							lastPollTime = -1L;
							failureCount = 0;
							successCount = 1;
							wait();
						}
					}
				}

				// The 3 s pause between iterations keeps the loop from spinning while
				// checkInterval runs out.
				sleep(3000L);
			} catch (Exception e) {
			}
		}
	}
}
