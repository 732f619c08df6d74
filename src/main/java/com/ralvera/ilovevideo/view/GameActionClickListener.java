/*
 * Forwards every click on its view to startAction on the GameActionButton it was built with.
 */
package com.ralvera.ilovevideo.view;

import android.view.View;

final class GameActionClickListener implements android.view.View.OnClickListener {

    public final void onClick(View view)
    {
        button.startAction();
    }

final GameActionButton button;

    GameActionClickListener(GameActionButton gameactionbutton)
    {
        super();
        button = gameactionbutton;
    }
}
