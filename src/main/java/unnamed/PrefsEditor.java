package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvera.ilovevideo.Application;

/**
 * A deferred preference write: save() opens the named preferences, lets the subclass put its
 * value in onCommit, and commits in the background.
 */
public abstract class PrefsEditor {
    private final String name;

    protected PrefsEditor(String name) {
        this.name = name;
    }

    public abstract void onCommit(SharedPreferences.Editor editor);

    public final void save() {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
        // changed it.
        SharedPreferences.Editor editor = Application.getContext().getSharedPreferences(name, Context.MODE_MULTI_PROCESS).edit();
        onCommit(editor);
        PrefsHelper.commitInBackground(editor);
    }
}
