/*
 * Toggles the selection of a tapped contact in the displayed list and passes the item to
 * updateSelection.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.ItemKey;

import java.util.List;

/**
 * 联系人选择监听。
 */
final class SelectItemListener implements AdapterView.OnItemClickListener {
	final FriendListPanel picker;

	SelectItemListener(final FriendListPanel picker) {
		this.picker = picker;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final List<ItemKey> items = this.picker.getDisplayedList();
		// Taps at a position past the end of the list are ignored.
		if (position < items.size()) {
			final ItemKey item = items.get(position);

			final View img = view.findViewById(R.id.img_sel);
			// The selection mark is shown when the item was disabled before the tap, which matches
			// the flipped enabled flag set on the next line.
			img.setVisibility(item.enabled ? View.GONE : View.VISIBLE);
			item.enabled = !item.enabled;
			this.picker.updateSelection(item);
		}
	}
}
