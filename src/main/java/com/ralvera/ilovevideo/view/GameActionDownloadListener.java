package com.ralvera.ilovevideo.view;

import android.view.View;

/**
 * Click handler that launches the game asynchronously with the button's context.
 */
final class GameActionDownloadListener implements android.view.View.OnClickListener {

    public final void onClick(View view)
    {
        button.game.launchAsync(button.getContext());
    }

final GameActionButton button;

    GameActionDownloadListener(GameActionButton gameactionbutton)
    {
        super();
        button = gameactionbutton;
    }
}
