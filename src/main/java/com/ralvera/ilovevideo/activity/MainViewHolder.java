package com.ralvera.ilovevideo.activity;

import android.widget.Button;
import android.widget.TextView;

import com.ralvera.ilovevideo.image.SmartImageView;

/**
 * Holds the views of the first-run alert dialog that offers the first game.
 */
final class MainViewHolder {
	final MainActivity activity;
	TextView titleView;
	SmartImageView imageView;
	TextView contentView;
	Button okButton;
	Button cancelButton;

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
		okButton = null;
		cancelButton = null;
	}
}
