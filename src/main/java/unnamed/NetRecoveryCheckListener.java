/*
 * Saves the dialog's check box to preferences inverted: ticking it stores false for
 * prompt-required, and unticking stores true.
 */
package unnamed;

import android.widget.CompoundButton;

final class NetRecoveryCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final NetRecoveryDialog owner;

    NetRecoveryCheckListener(NetRecoveryDialog netrecoverydialog) {
        owner = netrecoverydialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsKeys.setPromptRequired(owner.getContext(), !isChecked);
    }
}
