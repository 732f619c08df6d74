/*
 * Upload button of the local video page. The click goes straight to LocalVideoPage.uploadVideo,
 * and the stored context plays no part.
 */
package com.ralvera.ilovevideo.activity;

import android.content.Context;
import android.view.View;

/**
 * 上传本地视频
 */
final class LocalVideoUploadClickListener implements View.OnClickListener {

	private final LocalVideoPage page; // 本地视频页
	private final Context context; // 上下文

	LocalVideoUploadClickListener(LocalVideoPage page, Context context) {
		this.page = page;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		LocalVideoPage.uploadVideo(page);
	}

}
