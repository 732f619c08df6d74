/*
 * Cancel button of the delete confirmation. It only dismisses the dialog, so the video file and
 * its record stay untouched.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

/**
 * 取消删除本地视频
 */
final class LocalVideoDeleteCancelListener implements DialogInterface.OnClickListener {

	private final LocalVideoPage page; // 本地视频页

	LocalVideoDeleteCancelListener(LocalVideoPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
