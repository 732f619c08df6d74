/*
 * Delete button of the local video page. Nothing is removed here; the click only opens the
 * confirmation dialog through LocalVideoPage.showDeleteDialog.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

/**
 * 点击删除，弹出确认对话框
 */
final class LocalVideoDeleteClickListener implements View.OnClickListener {

	private final LocalVideoPage page; // 本地视频页

	LocalVideoDeleteClickListener(LocalVideoPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		LocalVideoPage.showDeleteDialog(page);
	}

}
