/*
 * Holds the views of one game item and releases them through recycle. As a Countable it counts as
 * zero, and it is the position that GameImageCallback casts back to reach the banner views.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvera.ilovevideo.image.SmartImageView;
import com.ralvera.ilovevideo.view.GameActionButton;

import unnamed.Countable;
import unnamed.TextViewHolder;

/**
 * ViewHolder。
 * 
 */
public final class GameItemHolder implements Countable {
	SmartImageView iconImage;
	TextView nameText;
	TextView authorText;
	TextView sizeText;

	GameActionButton actionButton;
	ListView listView;
	ScrollView scrollView;

	SmartImageView bannerImage;
	TextView titleText;
	TextView subtitleText;
	TextView postText;
	Button leftButton;
	Button rightButton;
	LinearLayout postLayout;
	LinearLayout headerLayout;
	LinearLayout infoLayout;
	LinearLayout bannerLayout;
	LinearLayout loadingView;

	@Override
	public final int getCount() {
		return 0;
	}

	/**
	 * For each view field that is set, clears the image, text or button background and destroys
	 * its drawing cache; null fields are skipped. Afterwards the layout, scroll and list
	 * references are dropped.
	 */
	public final void recycle() {
		ImageView iv = this.iconImage;
		if (iv != null) {
			iv.setImageBitmap(null);
			iv.destroyDrawingCache();
		}

		iv = this.bannerImage;
		if (iv != null) {
			iv.setImageBitmap(null);
			iv.destroyDrawingCache();
		}

		TextView tv = this.nameText;
		if (tv != null) {
			tv.setText(null);
			tv.destroyDrawingCache();
		}

		tv = this.authorText;
		if (tv != null) {
			tv.setText(null);
			tv.destroyDrawingCache();
		}

		tv = this.sizeText;
		if (tv != null) {
			tv.setText(null);
			tv.destroyDrawingCache();
		}

		tv = this.postText;
		if (tv != null) {
			tv.setText(null);
			tv.destroyDrawingCache();
		}

		tv = this.titleText;
		if (tv != null) {
			tv.setText(null);
			tv.destroyDrawingCache();
		}

		tv = this.subtitleText;
		if (tv != null) {
			tv.setText(null);
			tv.destroyDrawingCache();
		}

		final Button btn = this.actionButton;
		if (btn != null) {
			btn.setBackgroundDrawable(null);
			btn.setText(null);
			btn.destroyDrawingCache();
		}

		final Button lb = this.leftButton;
		if (lb != null) {
			lb.setBackgroundDrawable(null);
			lb.setText(null);
			lb.destroyDrawingCache();
		}

		final Button rb = this.rightButton;
		if (rb != null) {
			rb.setBackgroundDrawable(null);
			rb.setText(null);
			rb.destroyDrawingCache();
		}

		// The layout fields are only set to null; their child views are not touched here.
		this.postLayout = null;
		this.headerLayout = null;
		this.infoLayout = null;
		this.bannerLayout = null;
		this.loadingView = null;

		// The scroll view loses all its child views before its reference is dropped.
		if (this.scrollView != null) {
			this.scrollView.removeAllViews();
			this.scrollView = null;
		}

		if (this.listView != null) {
			// Clears the texts of each child row whose tag is a TextViewHolder; rows with no tag
			// or with another kind of tag are skipped.
			for (int i = 0; i < this.listView.getChildCount(); i++) {
				final View v = this.listView.getChildAt(i);
				if (v == null || v.getTag() == null) {
					continue;
				}

				final Object holder = v.getTag();
				if (holder instanceof TextViewHolder) {
					((TextViewHolder) holder).clearTexts();
				}
			}
			this.listView = null;
		}
	}
}
