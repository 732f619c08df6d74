package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

final class UpgradeCancelListener implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    UpgradeCancelListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancelling sends the user home and not just back.
        activity.dismissAndGoHome();
    }
}
