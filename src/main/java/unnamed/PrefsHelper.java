package unnamed;

import android.content.SharedPreferences;

/**
 * Writes preference edits without blocking the caller.
 */
public final class PrefsHelper {

    private PrefsHelper() {
    }

    public static void commitInBackground(SharedPreferences.Editor editor) {
        // apply updates memory at once and disk asynchronously, and reports no failure.
        editor.apply();
    }
}
