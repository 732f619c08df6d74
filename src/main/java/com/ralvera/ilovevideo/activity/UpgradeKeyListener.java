/*
 * Consumes every key pressed while the upgrade dialog is shown by returning true, so keys such as
 * back never reach the dialog's default handling.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UpgradeKeyListener implements DialogInterface.OnKeyListener {
    final UpgradeActivity activity;

    UpgradeKeyListener(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        return true;
    }
}
