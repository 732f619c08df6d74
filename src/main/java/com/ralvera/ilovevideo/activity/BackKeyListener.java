package com.ralvera.ilovevideo.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes the back key only while searching, to leave search; otherwise it passes on.
 */
final class BackKeyListener
    implements android.view.View.OnKeyListener
{
    final FriendListPanel panel;

    BackKeyListener(FriendListPanel panel)
    {
        this.panel = panel;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if(keyCode != KeyEvent.KEYCODE_BACK || !panel.searching)
            return false;
        panel.exitSearch();
        return true;
    }
}
