/*
 * Mutable state that QaActivity shares with its listeners and callbacks. ExpandToggleListener
 * flips previewShown, QaActivityHandler resets pageIndex to 1, and the detail and list callbacks
 * clear loading and hasMore. recycle empties the views' content but keeps their references, except
 * listView.
 */
package com.ralvera.ilovevideo.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.image.SmartImageView;

import unnamed.AppUtils;

/**
 * View and paging state for the question screen; it starts on the preview, on page 1, with more to
 * load.
 */
final class QaViewHolder {
	final QaActivity activity;
	ImageView backIcon;
	TextView previewView;
	TextView nicknameView;
	SmartImageView firstThumb;
	SmartImageView thirdThumb;
	TextView replyButton;
	RelativeLayout thumbsLayout;
	/**
	 * Cleared by QaListCallback when a page holds fewer than 15 replies; nothing here sets it back
	 * to true.
	 */
	boolean hasMore;
	boolean previewShown;
	/**
	 * Cleared by the detail and list callbacks on both success and failure.
	 */
	boolean loading;
	ListView listView;
	TextView gameIntroView;
	int imageCount;
	/**
	 * Reply page number, counted from 1.
	 */
	int pageIndex;
	ImageView toggleIcon;
	TextView toggleText;
	LinearLayout contentLayout;
	TextView postButton;
	boolean reachedEnd;
	SmartImageView secondThumb;
	TextView timeView;
	TextView titleView;

	/**
	 * Clears images, text and content children so the views release their content.
	 */
	public final void recycle() {
		AppUtils.clearImage(firstThumb);
		AppUtils.clearImage(secondThumb);
		AppUtils.clearImage(thirdThumb);
		AppUtils.clearImage(toggleIcon);
		AppUtils.clearImage(backIcon);
		AppUtils.clearText(previewView);
		AppUtils.clearText(nicknameView);
		AppUtils.clearText(timeView);
		AppUtils.clearText(toggleText);
		AppUtils.clearText(gameIntroView);
		AppUtils.clearText(postButton);
		AppUtils.clearText(replyButton);
		AppUtils.clearChildViews(contentLayout);
		// listView is dropped outright, while the other views keep their references with emptied
		// content.
		listView = null;
	}

	QaViewHolder(QaActivity activity) {
		super();
		this.activity = activity;
		previewShown = true;
		loading = false;
		reachedEnd = false;
		hasMore = true;
		pageIndex = 1;
		imageCount = 0;
	}
}
