/*
 * Adapts a list of Game objects to a grid of icon-and-label cells, recycling each cell's child
 * views through an ItemViewHolder kept in the view tag. prepare loads icons ahead into an array
 * indexed like the list. getView uses that array where it covers the position and otherwise asks
 * the Game for its icon, for example before prepare has run or after the list has grown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.image.SmartImageView;
import com.ralvera.ilovevideo.model.Game;

import java.util.List;

/**
 * One page of installed apps in the app list. prepare() reads the icons of the page's apps from
 * the package manager before the grid is shown.
 */
public final class AppGridAdapter extends BaseAdapter {
	private Context context;
	private List apps;
	/**
	 * Starts empty so getView works before prepare runs. Its length, not the list size, decides
	 * which positions use a cached icon.
	 */
	private Bitmap[] icons = new Bitmap[0];

	public AppGridAdapter(Context context, List apps) {
		this.context = context;
		this.apps = apps;
	}

	public final void prepare() {
		// The array is resized to the current list size on each call, so calling prepare again
		// after the list changes brings the cache back in line.
		icons = new Bitmap[apps.size()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = ((Game) apps.get(i)).getIcon();
		}
	}

	@Override
	public final int getCount() {
		return this.apps.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.apps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ItemViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.tableclass_griditem, null);
			viewHolder.smartImageView = (SmartImageView) convertView
					.findViewById(R.id.tableclass_icon);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.tableclass_title);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.recommendIcon);
			viewHolder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.bgLayout);
			viewHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			// The recommend badge is hidden once, when the cell is inflated, and getView never
			// makes it visible again.
			viewHolder.imageView.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		Game game = (Game) this.apps.get(position);
		viewHolder.textView.setText(game.getLabel());
		// For example, with 3 icons prepared and 5 apps, positions 3 and 4 call getIcon each time
		// they are bound.
		viewHolder.smartImageView.setImageBitmap(position < icons.length ? icons[position] : game.getIcon());
		return convertView;
	}
}
