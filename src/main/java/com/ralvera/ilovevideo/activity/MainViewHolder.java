package com.ralvera.ilovevideo.activity;

import android.widget.Button;
import android.widget.TextView;

import com.ralvera.ilovevideo.image.SmartImageView;

/**
 * Holds the views of one main list item.
 */
final class MainViewHolder {
	final MainActivity activity;
	TextView titleView;
	SmartImageView imageView;
	TextView contentView;
	Button replyButton;
	Button secondButton;

	MainViewHolder(MainActivity act) {
		activity = act;
	}

	/**
	 * The image bitmap is cleared before the reference is dropped.
	 */
	public final void recycle() {
		titleView = null;
		if (imageView != null) {
			imageView.setImageBitmap(null);
			imageView = null;
		}
		contentView = null;
		replyButton = null;
		secondButton = null;
	}
}
