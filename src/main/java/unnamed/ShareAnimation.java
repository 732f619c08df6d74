package unnamed;

import android.view.animation.ScaleAnimation;

/**
 * Short press animation of the share button: it grows a little and shrinks back.
 */
public final class ShareAnimation extends ScaleAnimation {
    public ShareAnimation() {
        // The view scales to 120% around its centre: 150 ms out, then 150 ms back through one
        // reversed repeat.
        super(1f, 1.2f, 1f, 1.2f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
        setDuration(150);
        setRepeatCount(1);
        setRepeatMode(REVERSE);
    }
}
