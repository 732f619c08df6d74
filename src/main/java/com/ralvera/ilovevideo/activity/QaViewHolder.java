package com.ralvera.ilovevideo.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.image.SmartImageView;

import unnamed.AppUtils;

/**
 * View and paging state for the question screen; it starts expanded, on page 1, with more to load.
 */
final class QaViewHolder {
	final QaActivity activity;
	ImageView arrowIcon;
	TextView contentView;
	TextView dateView;
	SmartImageView avatarImage;
	SmartImageView coverImage;
	TextView footerView;
	RelativeLayout headerLayout;
	boolean hasMore;
	boolean expanded;
	boolean loading;
	ListView listView;
	TextView nameView;
	int imageCount;
	int pageIndex;
	ImageView penIcon;
	TextView replyCountView;
	LinearLayout repliesLayout;
	TextView smallTextView;
	boolean started;
	SmartImageView thumbImage;
	TextView timeView;
	TextView titleView;

	/**
	 * Clears images, text and reply children so the views release their content.
	 */
	public final void recycle() {
		AppUtils.clearImage(avatarImage);
		AppUtils.clearImage(thumbImage);
		AppUtils.clearImage(coverImage);
		AppUtils.clearImage(penIcon);
		AppUtils.clearImage(arrowIcon);
		AppUtils.clearText(contentView);
		AppUtils.clearText(dateView);
		AppUtils.clearText(timeView);
		AppUtils.clearText(replyCountView);
		AppUtils.clearText(nameView);
		AppUtils.clearText(smallTextView);
		AppUtils.clearText(footerView);
		AppUtils.clearChildViews(repliesLayout);
		listView = null;
	}

	QaViewHolder(QaActivity qaactivity) {
		super();
		activity = qaactivity;
		expanded = true;
		loading = false;
		started = false;
		hasMore = true;
		pageIndex = 1;
		imageCount = 0;
	}
}
