/*
 * Dialog button listener whose handler does nothing: the press neither closes the dialog from here
 * nor changes the VideoList screen.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final VideoList list;

    NoOpDialogListener(VideoList list) {
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
