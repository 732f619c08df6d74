package com.ralvera.ilovevideo.activity;

import java.io.File;

import unnamed.GameDatabase;

/**
 * 后台删除本地视频文件及其记录，完成后发送消息 60，失败发送 61
 */
final class LocalVideoDeleteTask implements Runnable {

	private final LocalVideoPage page; // 本地视频页

	LocalVideoDeleteTask(LocalVideoPage page) {
		this.page = page;
	}

	@Override
	public final void run() {
		// The record changes only when the file was really deleted. A missing file makes delete
		// return false and counts as a failure.
		if (new File(page.videoPath).delete()) {
			// The record is updated the same way the video list does it after a delete.
			GameDatabase.updateName(page.videoId, page.packageName);
			page.handler.sendEmptyMessage(60);
		} else {
			page.handler.sendEmptyMessage(61);
		}
	}

}
