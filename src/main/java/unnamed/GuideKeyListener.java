package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Dismisses on back (4) or home (3). Returns false, so the key event keeps propagating.
 */
final class GuideKeyListener implements android.view.View.OnKeyListener {
    final GuideToast owner;

    GuideKeyListener(GuideToast guidetoast) {
        owner = guidetoast;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        if (i == 4 || i == 3)
        {
            owner.dismiss();
        }
        return false;
    }
}
