/*
 * Dialog button listener for the splash screen whose handler does nothing, leaving the activity as
 * it is.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

final class SplashNoOpDialogListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashNoOpDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
