/*
 * Gives a view a click listener whose handler does nothing, so a click on it has no effect.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final VideoList list;

    NoOpClickListener(VideoList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
    }
}
