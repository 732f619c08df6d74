/*
 * Click handler for the guide's OK button; any click dismisses the owning guide overlay.
 */
package unnamed;

import android.view.View;

final class GuideOkListener implements android.view.View.OnClickListener {
    final GuideToast owner;

    GuideOkListener(GuideToast guidetoast) {
        owner = guidetoast;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
