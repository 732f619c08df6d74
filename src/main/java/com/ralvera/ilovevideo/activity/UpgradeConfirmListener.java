package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

/**
 * The which argument is ignored, so any button this is attached to confirms.
 */
final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    final UpgradeActivity activity;

    UpgradeConfirmListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Confirming starts the download and sends the user home, not just back.
        activity.startDownloadAndGoHome();
    }
}
