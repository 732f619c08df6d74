/*
 * Finishes the VideoList activity when a dialog button is pressed, whichever button index arrives.
 */
package com.ralvera.ilovevideo.activity;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    final VideoList list;

    FinishDialogListener(VideoList list) {
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        list.finish();
    }
}
