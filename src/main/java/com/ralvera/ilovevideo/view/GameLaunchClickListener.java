/*
 * Launches the button's game asynchronously, using the button's context, on each click.
 */
package com.ralvera.ilovevideo.view;

import android.view.View;

final class GameLaunchClickListener implements android.view.View.OnClickListener {

    public final void onClick(View view)
    {
        button.game.launchAsync(button.getContext());
    }

final GameActionButton button;

    GameLaunchClickListener(GameActionButton gameactionbutton)
    {
        super();
        button = gameactionbutton;
    }
}
