package unnamed;

import android.widget.CompoundButton;

final class NetRecoveryCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final NetRecoveryDialog owner;

    NetRecoveryCheckListener(NetRecoveryDialog netrecoverydialog) {
        owner = netrecoverydialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // A ticked box disables future network dialogs.
        PrefsKeys.setPromptRequired(owner.getContext(), (flag ^ true));
    }
}
