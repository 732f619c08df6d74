/*
 * Plain public-field holder for one list row's text, image, layout and SmartImageView views, with
 * no behavior of its own.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.image.SmartImageView;

public final class ItemViewHolder {
	public TextView textView;
	public ImageView imageView;
	public RelativeLayout relativeLayout;
	public SmartImageView smartImageView;
	public LinearLayout linearLayout;
}
