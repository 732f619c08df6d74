/*
 * Key handler for the guide overlay that dismisses it on Back or Home but returns false, so the
 * event is not consumed here.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

final class GuideKeyListener implements android.view.View.OnKeyListener {
    final GuideToast owner;

    GuideKeyListener(GuideToast guidetoast) {
        owner = guidetoast;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            owner.dismiss();
        }
        return false;
    }
}
