package com.ralvera.ilovevideo.activity;

import android.media.AudioManager;

/**
 * 视频信息页播放线程实现
 * 
 */
final class WebVideoPagePlayerThread extends Thread {

	private final WebVideoPage page; // 视频信息页

	/**
	 * 构造函数
	 * 
	 * @param page 视频信息页
	 */
	WebVideoPagePlayerThread(WebVideoPage page) {
		this.page = page;
	}

	/**
	 * 准备视频播放器
	 */
	@Override
	public final void run() {
		try {
			page.mediaPlayer.setDataSource(page.videoPath);
			page.mediaPlayer.setDisplay(page.surfaceHolder);
			// prepare() blocks, which is why it runs on this thread instead of the UI thread.
			page.mediaPlayer.prepare();
			page.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// 获取视频分辨率和时长信息
			page.videoHeight = page.mediaPlayer.getVideoHeight();
			page.videoWidth = page.mediaPlayer.getVideoWidth();
			// On a failure the size and duration keep their previous values.
			page.videoDuration = page.mediaPlayer.getDuration();

		} catch (Exception e) {
			// 通知页面视频无法播放，结束等待
			page.handler.sendEmptyMessage(72);
		}
	}

}
