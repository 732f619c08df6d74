/*
 * Drives the recommend screen from messages. Codes 1 and 2 record the image fetch result, and 5
 * polls that result once a second. Code 3 shows the rank image and 4 shows the action buttons.
 * Codes 10001 to 10007 track the APK download in the shared downloadTasks map. Any exception
 * raised while handling a message is caught and not reported.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 处理下载。
 */
final class RecommendHandler extends Handler {
	RecommendHandler(final GameRecommand recommend) {
		this.recommend = recommend;
	}

	final GameRecommand recommend;

	@Override
	public final void handleMessage(final Message msg) {
		try {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// ImageCache sends 1 once the image is cached and 2 when it failed; 0 is the
				// waiting state checked under what 5.
				this.recommend.imageFetchState = 1;
				break;
			case 2:
				this.recommend.imageFetchState = 2;
				break;
			case 3:
				if (this.recommend.recommendInfo != null) {
					this.recommend.viewHolder.image.setImageBitmap(null);
					this.recommend.viewHolder.image
							.setImageResource(this.recommend.recommendInfo.rank);
				}

				// The action buttons appear 500 ms after the rank image is set.
				this.sendEmptyMessageDelayed(4, 500L);
				break;
			case 4:
				this.recommend.showActionButtons();
				break;
			case 5:
				if (this.recommend.imageFetchState == 0) {
					// A start time of -1 means no poll is running, so the first poll stamps the
					// current time.
					if (this.recommend.startTime == -1L) {
						this.recommend.startTime = System
								.currentTimeMillis();
					}

					final long current = System.currentTimeMillis();
					// Polling continues for 15 seconds. The slow-network toast fires on the poll
					// that lands between 10 and 11 seconds, for example at 10.4 s.
					if ((current - this.recommend.startTime) < 15000L) {
						this.recommend.handler.sendEmptyMessageDelayed(5,
								1000L);

						if ((current - this.recommend.startTime) >= 10000L
								&& (current - this.recommend.startTime) <= 11000L) {
							GameRecommand.showNetSlowToast(this.recommend);
						}

						break;
					} else {
						// After 15 s without a result, the timer resets and control falls through
						// to show the buttons. A failed fetch (state 2) reaches that same step.
						this.recommend.startTime = -1L;
					}
				} else if (this.recommend.imageFetchState == 1) {
					// In state 1 the fetched image is shown and polling stops.
					GameRecommand.loadRemoteImage(this.recommend,
							this.recommend.recommendInfo.imageUrl);
					break;
				}

				this.sendEmptyMessageDelayed(4, 500L);
				break;
			case 10001:
			case 10003:
				// Codes 10001 and 10003 both finish the download view and remove the task, so a
				// later click can start a new one.
				GameRecommand.finishDownload(this.recommend);
				if (GameRecommand.downloadTasks
						.containsKey(this.recommend.packageName)) {
					GameRecommand.downloadTasks
							.remove(this.recommend.packageName);
				}
				break;
			case 10002:
				final Bundle data = msg.getData();
				final int progress = GameRecommand.toPercent(
						data.getInt("completed"), data.getInt("total"));
				final String percent = String.valueOf(progress);
				// A negative percent, whose string starts with "-", leaves the progress bar and
				// text unchanged.
				if (percent.indexOf("-") != 0) {
					this.recommend.downloadProgress.setProgress(progress);
					this.recommend.progressText.setText(String.format(
							"已下载：%s%%", percent));
				}
				break;
			case 10007:
				// Code 10007 only removes the task and leaves the download view as it is.
				if (GameRecommand.downloadTasks
						.containsKey(this.recommend.packageName)) {
					GameRecommand.downloadTasks
							.remove(this.recommend.packageName);
				}
				break;
			}
		} catch (final Exception e) {
		}
	}
}
