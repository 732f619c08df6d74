/*
 * The local video page's handler. Message 20 refreshes playback progress, while 60 and 61 report
 * whether a delete succeeded or failed.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;

/**
 * 本地视频页事件循环
 */
final class LocalVideoPageHandler extends Handler {

	private final LocalVideoPage page; // 本地视频页

	LocalVideoPageHandler(LocalVideoPage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 更新播放进度，播放结束后显示预览图
		case 20:
			// The message is reposted only while playing, so a pause ends the refresh loop until
			// something sends 20 again.
			if (page.videoView.isPlaying()) {
				int position = page.videoView.getCurrentPosition();
				page.seekBar.setProgress(position);
				page.currentTimeText.setText(LocalVideoPage.formatDuration(position));
				page.handler.sendEmptyMessageDelayed(20, 500);
			} else if (page.videoView.getCurrentPosition() >= page.videoDuration - 1000) {
				page.playStateImage.setImageResource(R.drawable.videoview_image_pause);
				page.videoPageLayout.setVisibility(View.INVISIBLE);
				page.videoShotImage.setVisibility(View.VISIBLE);
			}
			break;

		// 删除完成，关闭页面
		case 60:
			// The progress dialog may never have been created, which is why it is checked for
			// null.
			if (page.progressDialog != null) {
				page.progressDialog.dismiss();
			}
			page.finish();
			break;

		// 删除失败
		case 61:
			if (page.progressDialog != null) {
				page.progressDialog.dismiss();
			}
			// On failure the page stays open so the video can still be played or deleted again.
			Toast.makeText(page, "删除失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
