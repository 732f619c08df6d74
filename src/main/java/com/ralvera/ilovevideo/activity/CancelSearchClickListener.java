/*
 * Leaves search mode on click, clearing results, dropping unloaded selections and redrawing the
 * current tab.
 */
package com.ralvera.ilovevideo.activity;

import android.view.View;

final class CancelSearchClickListener
    implements android.view.View.OnClickListener
{
    final FriendListPanel panel;

    CancelSearchClickListener(FriendListPanel panel)
    {
        this.panel = panel;
    }

    public final void onClick(View view)
    {
        panel.exitSearch();
    }
}
