/*
 * Closes the dialog whose button was pressed, leaving the VideoList activity running.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final VideoList list;

    DialogDismissListener(VideoList list) {
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
