/*
 * Copies the hotgame asset into the app's database directory through FileUtils.copyAssetDatabase.
 * It then opens the copy read-only with plain SQLite and checks that a hotgame table with package
 * and label columns can be queried. Last, it checks that HotGameDatabase.findLabel finds no label
 * for an unknown package.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hotgame asset is stored XOR 0x6f; FileUtils.copyAssetDatabase undoes it into the database
 * that HotGameDatabase reads (as AppEntry.refreshInstalledApps copies it).
 */
@RunWith(RobolectricTestRunner.class)
public class HotGameDatabaseTest {

	@Test
	public void copiedAssetIsTheReadableHotGameTable() {
		Context context = RuntimeEnvironment.getApplication();
		FileUtils.copyAssetDatabase(context, "hotgame", HotGameDatabase.ASSET);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(HotGameDatabase.ASSET).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			// SQLite rejects this query if the table or either column is missing, so a successful
			// query also proves the copied schema.
			Cursor cursor = db.rawQuery("SELECT count(*) FROM hotgame WHERE package = ? OR label = ?", new String[] { "", "" });
			cursor.moveToFirst();
			assertEquals(0, cursor.getInt(0));
			cursor.close();
		} finally {
			// The finally block closes the database even when the assertion fails.
			db.close();
		}
		assertNull("no row for an unknown package", HotGameDatabase.findLabel("com.example.none"));
	}
}
