package com.ralvera.ilovevideo.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Consumes the back key (code 4) only while searching, to leave search; otherwise it passes on.
 */
final class BackKeyListener
    implements android.view.View.OnKeyListener
{
    final FriendListPanel panel;

    BackKeyListener(FriendListPanel friendlistpanel)
    {
        panel = friendlistpanel;
    }

    public final boolean onKey(View view, int i, KeyEvent keyevent)
    {
        if(i != 4 || !panel.searching)
            return false;
        panel.exitSearch();
        return true;
    }
}
