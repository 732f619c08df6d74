/*
 * Runs the video page's playback and comment updates on the handler's thread through message
 * codes. Playback starts as a chain: 71 waits in 500 ms steps for the surface, then creates the
 * player and posts 70. Code 70 retries every second until the surface size is fixed and then
 * starts playback, and 72 ends the chain when the player fails. Code 20 repeats every 500 ms while
 * playing, and 60 to 62 apply comment results.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;

/**
 * 视频信息页事件循环线程实现
 * 
 */
final class WebVideoPageHandler extends Handler {

	private final WebVideoPage page; // 视频信息页

	/**
	 * 构造函数
	 * 
	 * @param page 视频信息页
	 */
	WebVideoPageHandler(WebVideoPage page) {
		this.page = page;
	}

	/**
	 * 处理视频信息页线程分发消息
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 处理更新播放帧事件
		case 20:
			if (page.mediaPlayer != null) {
				if (page.mediaPlayer.isPlaying()) {
					// 发送下一次播放进度消息
					page.handler.sendEmptyMessageDelayed(20, 500);

					// 更新播放进度条
					int position = page.mediaPlayer.getCurrentPosition();
					// seekBarLocked suppresses both the thumb and the time-text updates while the
					// 500 ms loop keeps running.
					if(!page.seekBarLocked) {
						page.seekBar.setProgress(position);
					}
					
					page.getApplicationContext();
					String duration = LocalVideoPage.formatDuration(position);
					if (!page.seekBarLocked) {
						page.currentMillsText.setText(duration);
					}
				} else {
					// 检查视频是否已经播放完毕
					if (page.mediaPlayer.getCurrentPosition() >= page.videoDuration - 2000) {
						// 显示播放状态
						page.playStateButton.setImageResource(R.drawable.videoview_image_pause);
						// 隐藏播放页面，显示视频预览界面
						page.videoPageLayout.setVisibility(View.INVISIBLE); 
						// Playback that stopped within 2000 ms of the end counts as finished, so a
						// 60000 ms video halted at 58500 ms also leaves full screen and shows the
						// preview again.
						page.videoShotView.setVisibility(View.VISIBLE);
						page.getApplicationContext();
						page.exitFullScreen();
					}
				}
			}
			break;

		// 切换视频预览图和播放界面显示
		case 50:
			if (page.videoShotView.getVisibility() == View.VISIBLE) {
				page.videoShotView.setVisibility(View.INVISIBLE);
				page.videoPageLayout.setVisibility(View.VISIBLE);
			} else {
				page.videoShotView.setVisibility(View.VISIBLE);
				page.videoPageLayout.setVisibility(View.INVISIBLE);
			}
			break;

		// 显示评论加载成功
		case 60:
			WebVideoPage.showLoadedComments(page);
			WebVideoPage.hideCommentLoading(page);
			break;

		// 显示评论加载出错
		case 61:
			WebVideoPage.hideCommentLoading(page);
			break;

		// 更新评论数
		case 62:
			WebVideoPage.addLocalComment(page, msg.arg1);
			break;

		// 处理视频加载事件
		case 70:
			// 检查视频界面是否已经准备好
			if(page.surfaceSizeFixed) {
				page.videoPlayLayout.setEnabled(true);

				// 隐藏正在缓存进度条
				page.waitingVideoLayout.setVisibility(View.INVISIBLE);
				
				// 开始播放视频
				page.getApplicationContext();
				WebVideoPage.togglePlayback(page);
			} else {
				page.handler.sendEmptyMessageDelayed(70, 1000);
			}
			break;

		// 处理视频缓存事件
		case 71:
			// 检查播放界面是否已经就绪
			if (page.surfaceReady) {
				WebVideoPage.createMediaPlayer(page);
				page.handler.sendEmptyMessageDelayed(70, 1000);
			} else {
				page.handler.sendEmptyMessageDelayed(71, 500);
			}
			break;

		// 处理视频无法播放事件
		case 72:
			// The wait for the surface size ends and the broken player goes; the play button is
			// back, so a tap tries again with a new player.
			page.handler.removeMessages(70);
			// Releasing and nulling the player lets message 20 and the touch handlers, which check
			// for null, stop acting on it.
			if (page.mediaPlayer != null) {
				page.mediaPlayer.release();
				page.mediaPlayer = null;
			}
			page.waitingVideoLayout.setVisibility(View.INVISIBLE);
			page.playStateButton.setVisibility(View.VISIBLE);
			page.videoPlayLayout.setEnabled(true);
			Toast.makeText(page, "视频不存在。。", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
