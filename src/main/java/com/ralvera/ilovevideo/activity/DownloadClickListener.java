/*
 * Starts the recommended game's APK download on click. The static downloadTasks map is keyed by
 * package, so a click on a package that is already downloading does nothing.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

import com.ralvera.ilovevideo.model.DownloadLocation;
import com.ralvera.ilovevideo.net.DownloadStatus;

import unnamed.AppUtils;

/**
 * 下载。
 */
final class DownloadClickListener implements android.view.View.OnClickListener {
	DownloadClickListener(final GameRecommand recommend) {
		this.recommend = recommend;
	}
	
	final GameRecommand recommend;
	
	@Override
	public final void onClick(final View v) {
		// Without a game or an APK URL there is nothing to fetch, so only a failure toast is
		// shown.
		if (this.recommend.game == null || this.recommend.game.getApkUrl() == null) {
			GameRecommand.showFailureToast(this.recommend);
			return;
		}
		if (!GameRecommand.downloadTasks.containsKey(this.recommend.packageName)) {
			// The download record is updated only when the APK is not already on disk.
			if (!this.recommend.isApkDownloaded(this.recommend.packageName)) {
				GameRecommand.updateDownloadRecord(this.recommend, this.recommend.packageName);
			}
			final DownloadLocation location = new DownloadLocation(
					this.recommend.game.getApkUrl(),
					this.recommend.game.getPackageName(),
					this.recommend.game.getLabel(),
					this.recommend.game.getThumbnailUrl());
			this.recommend.downloadTask = AppUtils.startDownload(
					location, recommend.handler, false);

			// A task that reports completed straight away is finished and removed from the map.
			// Any other status keeps the task registered under its package and shows its current
			// percent.
			if (this.recommend.downloadTask.getStatus() == 
					DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
				GameRecommand.finishDownload(this.recommend);
				if (GameRecommand.downloadTasks.containsKey(
						this.recommend.packageName)) {
					GameRecommand.downloadTasks.remove(
							this.recommend.packageName);
				}
			} else {
				GameRecommand.downloadTasks.put(this.recommend.packageName, 
						this.recommend.downloadTask);
				this.recommend.showProgress(GameRecommand.getCompletedPercent(
						this.recommend.downloadTask.toBundle()));
			}
		}
	}
}
