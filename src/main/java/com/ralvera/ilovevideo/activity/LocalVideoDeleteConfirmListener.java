/*
 * Confirm button of the delete confirmation. The dialog is closed first, and then
 * LocalVideoPage.deleteVideo is asked to remove the video shown on the page.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

/**
 * 确认删除本地视频
 */
final class LocalVideoDeleteConfirmListener implements DialogInterface.OnClickListener {

	private final LocalVideoPage page; // 本地视频页

	LocalVideoDeleteConfirmListener(LocalVideoPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LocalVideoPage.deleteVideo(page);
	}

}
