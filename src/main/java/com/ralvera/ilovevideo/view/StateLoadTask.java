package com.ralvera.ilovevideo.view;

import android.os.AsyncTask;

/**
 * Checks whether the game is installed off the UI thread, then shows the play state if installed
 * or the download state if not.
 */
final class StateLoadTask extends AsyncTask {

    protected final Object doInBackground(Object params[])
    {
        return Boolean.valueOf(button.game.isInstalled());
    }

    protected final void onPostExecute(Object result)
    {
        if(((Boolean)result).booleanValue())
        {
            button.showPlayState();
        } else
        {
            button.showDownloadState();
        }
    }

    final GameActionButton button;

    StateLoadTask(GameActionButton gameactionbutton)
    {
        super();
        button = gameactionbutton;
    }
}
