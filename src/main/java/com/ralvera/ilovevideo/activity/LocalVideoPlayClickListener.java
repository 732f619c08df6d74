/*
 * Play button of the local video page. If the preview shot is still showing, it is swapped for the
 * video layout before togglePlay(false) switches playback.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 播放或暂停本地视频；第一次播放时隐藏预览图
 */
final class LocalVideoPlayClickListener implements View.OnClickListener {

	private final LocalVideoPage page; // 本地视频页

	LocalVideoPlayClickListener(LocalVideoPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		if (page.videoShotImage.getVisibility() == View.VISIBLE) {
			page.videoShotImage.setVisibility(View.INVISIBLE);
			page.videoPageLayout.setVisibility(View.VISIBLE);
		}
		page.togglePlay(false);
	}

}
