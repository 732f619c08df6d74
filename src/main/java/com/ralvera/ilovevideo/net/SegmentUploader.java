/*
 * Uploads one file in 512 KiB pieces to the endpoint chosen by the Endpoint type, and resumes from
 * a server-reported offset after a failed pass. startUpload drives up to three passes. Every pass
 * after the first asks the server how much it holds, then reads chunks with RandomAccessFile
 * starting at uploadOffset and hands each one to uploadChunk, which posts it with an
 * X-Content-Range header. uploadOffset, totalSize, retryCount, uploadDone and lastError are shared
 * by both methods, and retryCount is one budget that both of them spend. Progress and a final
 * message go to the optional Handler, and a broadcast marks the end whatever the outcome.
 */
package com.ralvera.ilovevideo.net;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import unnamed.GameDatabase;
import unnamed.AppUtils;

public final class SegmentUploader {
	private final int longTimeout = 2 * 60 * 1000;
	private final int shortTimeout = 10 * 1000;
	private final int chunkSize = 512 * 1024;
	private final int maxRetries = 5;
	private final int innerRetries = 2;
	private final int outerRetries = 3;
	private final int progressDelay = 1000;
	private final int sleepUnit = 100;

	/**
	 * Set only when the server reports the whole file received. It ends startUpload's passes and
	 * selects the success path.
	 */
	private boolean uploadDone;
	/**
	 * Counts failed chunk attempts and failed passes together. uploadChunk stops trying once it
	 * reaches 5, and startUpload stops starting passes once it goes above 5.
	 */
	private int retryCount;
	/**
	 * The first connection gets a 10 s read and 5 s connect timeout. Every later connection gets
	 * 120 s and 60 s, because openConnection switches to the long value once firstAttempt is
	 * cleared.
	 */
	private int connectTimeout = shortTimeout;
	private ConcurrentHashMap headers;
	private int totalSize;
	private int uploadOffset;
	private String uploadUrl;
	private Handler handler;
	/**
	 * Holds the last exception caught anywhere and is passed to callback.onError if the upload
	 * ends unfinished. If no step threw, the callback gets this plain Throwable.
	 */
	private Throwable lastError = new Throwable();
	private ResponseHandler callback;
	private String filePath;
	private Endpoint shareType;
	private boolean firstAttempt = true;

	public SegmentUploader(String filePath, ResponseHandler handler, Handler progressHandler, ConcurrentHashMap headers, Endpoint type) {
		this.callback = handler;
		this.handler = progressHandler;
		this.headers = headers;
		this.filePath = filePath;
		this.shareType = type;
		this.uploadUrl = ApiClient.buildUrl(ApiClient.getEndpoint(shareType));
	}

	/**
	 * Returns true when the server accepts the chunk and false once the attempts run out. It makes
	 * up to two attempts (i = 2, then 1), each failed one adds to retryCount, and no attempt
	 * starts once retryCount has reached 5. A null or empty chunk returns false at once.
	 */
	private boolean uploadChunk(byte[] chunk) {
		if (chunk == null || chunk.length == 0) {
			return false;
		}

		for (int i = 2; i > 0 && retryCount < maxRetries; i--, retryCount++) {
			HttpURLConnection connection = null;

			try {
				connection = openConnection();
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-type", "application/octet-stream");
				connection.setRequestProperty("Content-length", String.valueOf(chunk.length));
				// Example: a 1200000-byte file at offset 524288 with a full chunk sends "bytes
				// 524288-1048576/1200000", where the end is the offset plus the chunk length.
				connection.setRequestProperty("X-Content-Range", "bytes " + uploadOffset + "-" + (uploadOffset + chunk.length)
						+ "/" + totalSize);
				connection.setRequestProperty("X-Action", "uploadfile");

				OutputStream output = connection.getOutputStream();
				output.write(chunk, 0, chunk.length);
				output.close();

				long completed = uploadOffset + chunk.length;

				// Progress is reported once the body is written and before the response is read,
				// so a chunk the server then rejects has already been counted as completed.
				if (handler != null) {
					Message msg = Message.obtain();
					// Message 1000 carries the completed and total byte counts. startUpload sends
					// message 2000 at the end.
					msg.what = 1000;
					Bundle data = new Bundle();
					data.putLong("completed", completed);
					data.putLong("total", totalSize);
					msg.setData(data);
					handler.sendMessage(msg);
				}

				int responseCode = connection.getResponseCode();
				if (responseCode >= 200 && responseCode < 300) {
					InputStream input = connection.getInputStream();
					byte[] data = AppUtils.readStreamBytes(input);
					input.close();
					if (data != null) {
						String response = new String(data);

						JSONObject json = new JSONObject(response);
						JSONObject uploadInfo = json.optJSONObject("upload");
						if (uploadInfo != null) {
							int errorCode = uploadInfo.optInt("errorcode", 1);
							int status = uploadInfo.optInt("status", 0);
							// The server's offset of an accepted chunk replaces the local one and
							// becomes the start of the next chunk read. A rejected chunk is retried
							// at its own offset, and a later pass asks the server where to resume.
							int offset = uploadInfo.optInt("offset", 0);
							int originEnd = uploadInfo.optInt("origin_end", 0);

							// A chunk counts as accepted only when errorcode is 0 and the server's
							// offset equals a positive origin_end. Any other reply falls through
							// to the retry sleep below.
							if (errorCode == 0 && originEnd > 0 && offset == originEnd) {
								uploadOffset = offset;
								// Status 1 means the whole file is in. Otherwise the true return
								// only lets startUpload read the next chunk.
								if (status == 1) {
									Log.i("SegmentUpload", "------------上传成功！");
									// Non-image uploads are recorded under the X-FileName-MD5
									// header and the returned id, and the monitor is told to poll.
									// Image uploads hand the reply to the callback directly.
									if (Endpoint.SHAREIMG != shareType) {
										GameDatabase.insertEventWithTime(
												(String) headers.get("X-FileName-MD5"), json.optInt("id", 0));
										UploadMonitor.getInstance().requestPoll();
									} else if (callback != null) {
										callback.onJsonResponse(json);
									}

									uploadDone = true;
									return true;
								}
								return true;
							}
						}
					}
				}
			} catch (Exception e) {
				// Network and parse failures are kept for the final onError and then fall through
				// to the retry.
				lastError = e;
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
			}
			try {
				// Backs off 200 ms after the first failed attempt and 100 ms after the second.
				Thread.sleep(i * sleepUnit);
			} catch (Exception e) {
				lastError = e;
				e.printStackTrace();
			}
		}

		return false;
	}

	private HttpURLConnection openConnection() throws IOException {
		if (!firstAttempt) {
			connectTimeout = longTimeout;
		}

		URL url = new URL(uploadUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setReadTimeout(connectTimeout);
		connection.setConnectTimeout(connectTimeout / 2);
		connection.setDoOutput(true);
		connection.setDoInput(true);

		if (headers != null) {
			Iterator it = headers.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				String value = (String) headers.get(key);
				connection.setRequestProperty(key, value);
			}
		}

		firstAttempt = false;
		return connection;
	}

	public final void startUpload() {
		// Passes stop after three, when uploadDone is set, or once retryCount goes above 5.
		for (int attempt = 0; attempt < outerRetries && retryCount <= maxRetries; attempt++) {
			RandomAccessFile raf = null;

			try {
				File file = new File(filePath);
				FileInputStream fis = new FileInputStream(file);
				long fileSize = fis.available();
				fis.close();

				totalSize = (int) fileSize;

				// The first pass starts at uploadOffset 0 without asking the server. Later passes
				// send a GET with X-Action queryuploadedsize to learn where to resume.
				if (attempt > 0) {
					int offset = 0;
					HttpURLConnection conn = openConnection();
					conn.setRequestMethod("GET");
					conn.setRequestProperty("X-Action", "queryuploadedsize");

					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						byte[] data = AppUtils.readStreamBytes(is);
						is.close();

						if (data != null) {
							String response = new String(data);
							JSONObject json = new JSONObject(response);
							JSONObject uploadInfo = json.optJSONObject("upload");

							if (uploadInfo != null) {
								int errorCode = uploadInfo.optInt("errorcode", 1);
								int status = uploadInfo.optInt("status", 0);
								offset = uploadInfo.optInt("offset", 0);

								// If the server already holds every byte, the callback receives
								// its reply and the pass stops below without uploading.
								if (errorCode == 0 && status == 1 && totalSize > 0
										&& offset >= totalSize) {
									if (callback != null) {
										callback.onJsonResponse(json);
									}
								}
							}
						}
					}
					conn.disconnect();

					// A non-200 reply, or one without an upload object, leaves offset at 0, so
					// that pass restarts from the beginning.
					uploadOffset = offset;
					if (totalSize > 0 && uploadOffset >= totalSize) {
						uploadDone = true;
						break;
					}
				}

				raf = new RandomAccessFile(file, "rw");

				// The loop variable only bounds the number of reads. Each chunk is read from
				// uploadOffset, which uploadChunk moves to the server's offset. Example: a
				// totalSize of 1200000 gives chunks of 524288, 524288 and 151424 bytes.
				for (int offset = uploadOffset; offset < totalSize; offset = offset + chunkSize) {
					byte[] chunk;
					if (uploadOffset + chunkSize < totalSize) {
						chunk = new byte[chunkSize];
					} else {
						chunk = new byte[totalSize - uploadOffset];
					}

					raf.seek(uploadOffset);
					raf.read(chunk);

					// A chunk that uses up its attempts ends the pass. The outer loop then waits
					// and queries the server before resuming.
					if (!uploadChunk(chunk)) {
						break;
					}

					Thread.sleep(sleepUnit);
				}

			} catch (Exception e) {
				lastError = e;
				e.printStackTrace();
			} finally {
				try {
					if (raf != null) {
						raf.close();
					}
					raf = null;
				} catch (Exception e) {
					lastError = e;
				}
			}

			if (uploadDone) {
				break;
			}

			try {
				// The pause is longer the fewer failures have built up: with retryCount 2 it lasts
				// 3000 ms, and the pass itself then adds one more retry.
				Thread.sleep((maxRetries - retryCount) * progressDelay);
			} catch (Exception e) {
				lastError = e;
				e.printStackTrace();
			}
			retryCount++;
		}

		// On failure the callback gets lastError, and the file path is recorded in GameDatabase.
		if (!uploadDone) {
			if (callback != null) {
				callback.onError(lastError);
			}
			GameDatabase.insertRecordByName(filePath);
		}

		// Sent on both success and failure to signal the end of the upload.
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 2000;
			handler.sendMessage(msg);
		}

		Intent intent = new Intent(MainActivity.BROADCAST_ACTION);
		intent.putExtra(MainActivity.KEY_ACTION, MainActivity.EVENT_UPLOAD_FINISHED);
		Application.getContext().sendBroadcast(intent);
	}
}
