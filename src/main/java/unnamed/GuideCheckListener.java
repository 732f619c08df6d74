/*
 * Forwards the guide's check box state straight to GuideToast.saveShowGuide, which stores it as
 * the showguide preference.
 */
package unnamed;

import android.widget.CompoundButton;

final class GuideCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final GuideToast owner;

    GuideCheckListener(GuideToast guidetoast) {
        owner = guidetoast;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        GuideToast.saveShowGuide(owner, flag);
    }
}
