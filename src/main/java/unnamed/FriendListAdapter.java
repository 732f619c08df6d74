/*
 * Adapts a list of ItemKey entries into friend rows that show a selection mark when enabled, a
 * name, and an avatar requested from ImageLoader. Row views are reused through a FriendViewHolder
 * stored as the view's tag, so the child lookups happen only when a row is first inflated.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.ItemKey;

import java.util.List;

public final class FriendListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	List items;

	private ImageLoader imageCache;

	ImageCallback avatarLoader = new ImageViewCallback(this);

	public FriendListAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageCache = new ImageLoader();
	}

	public final int getCount() {
		// A null list counts as empty.
		return (items != null) ? items.size() : 0;
	}

	public final Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return (position >= getCount()) ? null : items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Every element must be an ItemKey, or this cast throws ClassCastException.
		ItemKey item = (ItemKey) items.get(position);
		FriendViewHolder holder = null;
		if (convertView == null) {
			holder = new FriendViewHolder(this);
			convertView = inflater.inflate(R.layout.friend_list_item, null);
			holder.headIcon = (ImageView) convertView.findViewById(R.id.friend_head_icon);
			holder.selectedIcon = (ImageView) convertView.findViewById(R.id.img_sel);
			holder.nickText = (TextView) convertView.findViewById(R.id.friend_nick);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		if (item != null) {
			holder.selectedIcon.setVisibility(item.enabled ? View.VISIBLE : View.GONE);
			holder.nickText.setText(item.name);

			// Cleared first so a recycled row does not keep the previous row's avatar until the
			// loader sets a new one.
			holder.headIcon.setImageBitmap(null);
			imageCache.load(position, item.label, avatarLoader, holder.headIcon, false, -1);
		}
		return convertView;
	}
}
