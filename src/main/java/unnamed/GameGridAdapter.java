/*
 * Supplies grid cells for a list of Game objects. Each cell shows an icon, a label, an optional
 * recommend badge and a background picked at random from three drawables. itemBackgrounds runs
 * parallel to games: the constructor fills one entry per game and addGame grows the array, so each
 * position getView binds has a background. getView builds a view holder once per inflated view,
 * sizes text and boxes by screen size, and rebinds the background, label, icon and badge on every
 * call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import java.util.Random;

public final class GameGridAdapter extends BaseAdapter {
	private Context context;
	public List games;
	private int selectedPosition;
	private int screenHeight;
	private final int smallScreenHeight = 480;
	private boolean hideSelected = false;
	private boolean showSelected = false;
	/**
	 * -1 keeps the layout's own text color. setBlackText replaces it, but only for cells inflated
	 * afterwards, since the color is applied at inflation.
	 */
	private int textColor = -1;
	
	// one randomly chosen background per item
	private int[] itemBackgrounds = null;
	private int[] backgroundResIds = {
		R.drawable.game_icon_bg0,
		R.drawable.game_icon_bg1,
		R.drawable.game_icon_bg2
		};

	public GameGridAdapter(Context context, List games) {
		this.context = context;
		this.games = games;
		this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		itemBackgrounds = new int[games.size()];
		randomizeBackgrounds();
	}

	private void randomizeBackgrounds() {
		for (int i = 0; i < itemBackgrounds.length; i++) {
			// Each item gets one of the three backgrounds with equal chance, independent of the
			// other items.
			itemBackgrounds[i] = backgroundResIds[new Random().nextInt(backgroundResIds.length)];
		}
	}

	public final void setBlackText() {
		this.textColor = Color.BLACK;
	}

	public final void addGame(Game game) {
		this.games.add(game);
		
		// grow int[]
		int length = itemBackgrounds.length;
		// Only when the list has outgrown the array does it copy into an array the size of the
		// list and fill the first new slot with a random background.
		if (length < games.size()) {
			int[] newItemBgs = new int[games.size()];
			System.arraycopy(itemBackgrounds, 0, newItemBgs, 0, length);
			newItemBgs[length] = backgroundResIds[new Random().nextInt(backgroundResIds.length)];
			itemBackgrounds = null;
			itemBackgrounds = newItemBgs;
		}
	}

	public final void setShowSelected(boolean showSelected) {
		this.showSelected = showSelected;
	}

	@Override
	public final int getCount() {
		return this.games.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.games.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ItemViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.tableclass_griditem, null);
			viewHolder.smartImageView = (SmartImageView) convertView
					.findViewById(R.id.tableclass_icon);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.tableclass_title);
			if (this.textColor != -1) {
				viewHolder.textView.setTextColor(textColor);
			}
			// Screens 480 px high or less get single-line, ellipsized 10 sp labels, and taller
			// screens get 11 sp.
			if (this.screenHeight <= smallScreenHeight) {
				viewHolder.textView.setSingleLine(true);
				viewHolder.textView.setEllipsize(TextUtils.TruncateAt.END);
				viewHolder.textView.setTextSize(10);
			} else {
				viewHolder.textView.setTextSize(11);
			}
			viewHolder.imageView = ((ImageView) convertView
					.findViewById(R.id.recommendIcon));
			viewHolder.linearLayout = ((LinearLayout) convertView
					.findViewById(R.id.bgLayout));
			viewHolder.relativeLayout = ((RelativeLayout) convertView
					.findViewById(R.id.relativeLayout));
			View linearLayout = viewHolder.linearLayout;
			View view = viewHolder.smartImageView;
			View relativeLayout = viewHolder.relativeLayout;
			// adjust dimension
			if (ScreenMetrics.screenWidth <= 480) {
				android.view.ViewGroup.LayoutParams layoutParams;
				if (linearLayout != null) {
					layoutParams = linearLayout.getLayoutParams();
					if (layoutParams != null) {
						layoutParams.width = 51;
						layoutParams.height = 51;
					}
				}
				if (relativeLayout != null) {
					layoutParams = relativeLayout.getLayoutParams();
					if (layoutParams != null) {
						layoutParams.width = 51;
						layoutParams.height = 51;
					}
				}
				if (view != null) {
					layoutParams = view.getLayoutParams();
					if (layoutParams != null) {
						layoutParams.width = 38;
						layoutParams.height = 38;
					}
				}
			}
			// The holder is stored on the view, so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ItemViewHolder) convertView.getTag();
		// Set on every bind, so a reused row shows its own item's background.
		viewHolder.linearLayout
				.setBackgroundResource(this.itemBackgrounds[position]);
		if ((this.games != null) && (this.games.size() > 0)) {
			Game game = (Game) this.games.get(position);
			viewHolder.textView.setText(game.getLabel());
			// The image is cleared first so a recycled cell does not show the previous game's icon
			// while the new one loads. The source order is a ready drawable, then the thumbnail,
			// then the thumbnail URL.
			if (game.getIconDrawable() != null) {
				viewHolder.smartImageView.setImageBitmap(null);
				viewHolder.smartImageView.setImageDrawable(game.getIconDrawable());
			} else {
				viewHolder.smartImageView.setImageBitmap(null);
				if (game.getThumbnail() != null)
					viewHolder.smartImageView.loadSource(game
							.getThumbnail());
				else
					viewHolder.smartImageView
							.loadUrl(game.getThumbnailUrl());
			}
			// Pinned games show the recommend badge, and other games hide it with GONE so it takes
			// no space.
			if (game.pinned) {
				viewHolder.imageView.setImageBitmap(null);
				viewHolder.imageView
						.setImageResource(R.drawable.recommend_icon);
				viewHolder.imageView.setVisibility(View.VISIBLE);
			} else
				viewHolder.imageView.setVisibility(View.GONE);
		}
		// A cell at selectedPosition is hidden only when hideSelected is on and showSelected is
		// off.
		if ((this.hideSelected) && (position == this.selectedPosition)
				&& (!this.showSelected))
			convertView.setVisibility(View.INVISIBLE);
		return convertView;
	}
}
