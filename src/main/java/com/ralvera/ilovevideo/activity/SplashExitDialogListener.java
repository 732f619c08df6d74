/*
 * Finishes the splash activity when a dialog button is pressed, regardless of which button index
 * is passed.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

final class SplashExitDialogListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashExitDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
