/*
 * Reloads the detail screen's first page on message 1. Every message, including other codes, is
 * then passed to the base handler.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 详细信息加载后进行处理。
 */
final class GameDetailHandler extends Handler {
	GameDetailHandler(final GameDetail detail) {
		this.detail = detail;
	}

	final GameDetail detail;

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			GameDetail.reloadFirstPage(this.detail);
			break;
		}
		super.handleMessage(msg);
	}
}
