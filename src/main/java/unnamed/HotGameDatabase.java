package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvera.ilovevideo.Application;

/**
 * The list of known hot games shipped as the "hotgame" asset (table hotgame: package, label) and
 * copied to the database ASSET by AppEntry.
 */
public final class HotGameDatabase {
    public static final String ASSET = "hotgame.db";

    private HotGameDatabase() {
    }

    /** The game's label when the package is a known hot game, else null. */
    public static String findLabel(String packageName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Opened for each lookup and closed in finally, so no database handle outlives the
            // call.
            db = SQLiteDatabase.openDatabase(Application.getContext().getDatabasePath(ASSET).getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT label FROM hotgame WHERE package = ?", new String[] { packageName });
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            // A missing file, a missing table or a failed open all read as "not a hot game".
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    }
}
