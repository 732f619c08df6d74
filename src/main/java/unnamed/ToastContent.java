package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The content view of a ClickableToast: holds the inflated layout.
 */
public final class ToastContent extends FrameLayout {
	/**
	 * This adds nothing to FrameLayout; only the type sets it apart.
	 */
	public ToastContent(Context context) {
		super(context);
	}
}
