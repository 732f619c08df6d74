/*
 * Plain holder of five view references for one list row; it has no logic, and each field stays
 * null until assigned.
 */
package com.ralvera.ilovevideo.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.ilovevideo.image.SmartImageView;

final class ListItemHolder {
	public TextView countView;
	public TextView subtitleView;
	public SmartImageView thumbView;
	public TextView titleView;
	public ImageView iconView;

	ListItemHolder() {
	}
}
