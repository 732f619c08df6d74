/*
 * Stores and reads game, video, behavior, bookmark, position and event rows in one SQLite database
 * through static methods, and no instance is ever handed out. Every method goes through
 * getDatabase, which lazily opens a single writable connection that all callers then share. Each
 * SQL text is built by passing a string through AppUtils.decodeString, sometimes with a column
 * fragment or number appended. Values are then bound to compiled statements or passed as selection
 * arguments. Writers stamp rows with the current time in whole seconds. Readers map cursor columns
 * by position into Game, MediaInfo, Behavior, Info and CheckinInfo objects, so each select list's
 * order must match its reader.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.Info;
import com.ralvera.ilovevideo.model.MediaInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GameDatabase extends SQLiteOpenHelper {

	/**
	 * Lazily opened, shared connection that getDatabase creates once and that is never closed
	 * here; every static method reuses it.
	 */
	private static SQLiteDatabase database;
	/**
	 * File name given to SQLiteOpenHelper; changing it makes the helper open or create a different
	 * database file.
	 */
	private static final String DATABASE_NAME = AppUtils.decodeString("bCkMJDw==");
	/**
	 * Select list shared by queryGamesByType and queryGame; its column order must match the 19
	 * positions read in readGame.
	 */
	private static final String gameQueryPrefix = AppUtils.decodeString("5SV9WX1lOGlRbV18WGkpbWVFbXV9lVFtXXxYaU1dbXV9lT0hWFhpTVElOW1ZWX14WGl5fTltTVmVcVltdFhpbSlFlT0hWFhpUVU5TWV9YW0hlXFZbXRYaSF9ZVVdXX1ReZVxWW10WGklZVUhfZVxWW10WGk5VVVZYW0hlXFZbXRYaTlVVVlhbSGIWGk5VVVZYW0hjFhpJVFtKSVJVTmVZVU9UThYaTFNeX1VJUlVOZVlVT1ROFhpOQ0pfFhpIX1lVV1dbVF5lWVVUTl9UThYaU1ddC2VPSFYWU1ddCGVPSFYWVUhTX1ROW05TVVQaXEhVVxpdW1dfSRpNUl9IXxo=");
	/**
	 * Select list used only by queryGamesByLevel, whose constructor call reads positions 0 to 10
	 * from it.
	 */
	private static final String gameListQueryPrefix = AppUtils.decodeString("wCx0UHRsMWBYZFR1UWAgZGxMZHx0nFhkVHVRYERUZHx0nDQoUVFgZCBMnDQoUVFgKHRsXFRUZFhxUWBEWCwwZFBQdHFRYCxsXCh0nHhQZH1RYCh0bFxUVGRYcJxsXFgwdFgxUWBEVH0knDQoUVFgRFR9KJw0KFFQXChEdFgwZDBEXFlgeChcVWAodGxcVFRkWHAsXHgxYDxAdCh1Y");
	/**
	 * Select list shared by every video reader; its column order must match the 20 positions read
	 * in readVideo.
	 */
	private static final String videoQueryPrefix = AppUtils.decodeString("gGw0EDQscSAEMREgYCRwAREgMDRsLGgEYHAEHBkRIGwsHGg1ESBgJCwMJDw03BgkFDURICRgYNwYJBQ1ESBoHHAkcAQcGREgLBwYcDQYcNxwRGA1ESBscCRwdG0RIHRgEBwkMNxwBBQ1ESBsACRoNHAdESBoNHBoBDRtESA0GDDccAQUNREgdBgEZHQ0BDERIBQxdREgbBhs3HA0FGAQJHA1ESBgECRENGjcdGgRESAEFDzcdGgRESB4BDA0HNx0aBERIDB0aCRwBBwZIDhoHBUgbAAkaDUgfAA0aDUg=");

	/**
	 * Private so that the only instance is the one getDatabase creates; version 1 is what
	 * SQLiteOpenHelper compares against the stored version to decide whether to call onCreate or
	 * onUpgrade.
	 */
	private GameDatabase(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	/**
	 * Inserts one row through a 12-placeholder statement and returns the new row id. Positions 3,
	 * 7 and 8 always get the fixed values 0, 2 and 0; the caller supplies the rest. Any exception,
	 * including a null string argument (bindString rejects null), is printed and the method
	 * returns 0. executeInsert itself returns -1 when the insert fails without throwing.
	 */
	public static long insertEntry(String key, String value, String name,
			String description, int type, int priority, String path, int counts) {
		// Whole seconds since the epoch; for example, 1,700,000,000,999 ms becomes 1,700,000,000.
		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		long id = 0;
		SQLiteStatement programs = null;
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("lKi0wJjE3QyotNyxDEAsCEQZDSxMCFwtPQwcGEAARChMXCgwNT0MQAAwRBk9DEwIACAIEBjwNAg4GT0MCExM8DQIOBk9DEQwXAhcKDA1PQwAMDRcGDRc8FxoTBk9DEBcCFxYQT0MWEw8MAgc8FwoOBk9DEAsCEQYXDE9DDgdWT0MHFhECFwoMDUpDNSIvNiYwQ0tcT1xPXE9DXE9cT1xPQ1xPXE9cT0NcT1xPXEo="));
		try {
			programs = getDatabase().compileStatement(sql.toString());
			programs.bindString(1, key);
			programs.bindString(2, value);
			programs.bindLong(3, 0);
			programs.bindString(4, name);
			programs.bindString(5, description);
			programs.bindLong(6, type);
			programs.bindLong(7, 2);
			programs.bindLong(8, 0);
			programs.bindLong(9, time);
			programs.bindLong(10, priority);
			programs.bindString(11, path);
			programs.bindLong(12, counts);
			id = programs.executeInsert();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(programs);
		}
		return id;
	}

	/**
	 * Delegates to queryGamesByType, which appends the given category number directly after the
	 * column fragment passed here.
	 */
	public static List getGamesByCategory(int category) {
		return queryGamesByType(category,
				AppUtils.decodeString("bGQICAQ8MHzILAQwKUFxNDAMJTQsCAQkIHzIECVA="));
	}

	/**
	 * Builds the query text as prefix + column fragment + filter number + fixed suffix. The number
	 * is concatenated rather than bound, which only works because it is an int. Each row becomes a
	 * Game through readGame. There is no catch, so a query error reaches the caller, and finally
	 * still closes the cursor. An empty result returns an empty list, never null.
	 */
	private static List queryGamesByType(int filter, String column) {
		Cursor cursor = null;
		List list = new ArrayList();
		StringBuilder sql = new StringBuilder();
		sql.append(gameQueryPrefix);
		sql.append(column);
		sql.append(filter);
		sql.append(AppUtils.decodeString("4G1RJX15JG1lCG1VUT1JYXllaSWRdV1pcG19eSFgXG0xeUlxTTxtfXkhYFxtIT1pJT2RYVE5VTxtfXkhYFxtPVE9aV2RIT1pJT2RYVE5VTxtfXkhY"));
		try {
			cursor = getDatabase().rawQuery(sql.toString(), null);
			while (cursor.moveToNext())
				list.add(readGame(cursor));
		}

		finally {
			closeCursor(cursor);
		}

		return list;
	}

	/**
	 * Returns the Behavior rows for one game id, with fields filled from columns 0 to 3 in order.
	 * The id is appended to the SQL text, so a null Long becomes the literal text null. Errors are
	 * printed, and whatever rows were read up to that point are returned.
	 */
	public static List getBehaviorsByGame(Long id) {
		Cursor cursor = null;
		List list = new ArrayList();
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("oEwUMBQMUQBABAwsBBwU/DgENBUxAAQMUCQ8OTEACBQcJDj8UCQ0FTEAFDgQ/FAkNBUAGEg8NQEgTBQwFAxRASkAGEg8NQAIFCAEWCQ8SQBcIBRIFQAIFBwkOPxQJDQVAXEA="));
		sql.append(id);
		sql.append(AppUtils.decodeString("IZik0IiM0ZiQ/ZiQjIS8oGTIvKyNmAgMVBWYqLysvMmZ2anR2dm9mKTQiIzRmJD9mNiclLSchIxkoJysjZgIDFQVqZiclMi8pKGYCAxUF"));
		try {
			cursor = getDatabase().rawQuery(sql.toString(), null);
			Behavior behavior;
			// The add sits in the loop's update clause, so it runs after the body has filled each
			// new Behavior, and each row is added exactly once.
			for (; cursor.moveToNext(); list.add(behavior)) {
				behavior = new Behavior();
				behavior.packageName = cursor.getString(0);
				behavior.type = cursor.getInt(1);
				behavior.timestamp = cursor.getLong(2);
				behavior.duration = cursor.getLong(3);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Runs one fixed statement with no arguments. Errors propagate to the caller.
	 */
	public static void resetDatabase() {
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("OBAUMBRQFYAYSDw1gJyEtJTNgFwgFEgVgMiUjLy0tJS4kHyYsISdgfWBx"));
		getDatabase().execSQL(sql.toString());
	}

	/**
	 * Writes one event row. Placeholder 1 always gets the type value 400, placeholder 2 the
	 * current time in seconds, and code goes last at 7. A null key, value, message or data makes
	 * bindString throw, and that error is caught and printed with nothing written.
	 */
	public static void insertEvent(int code, String key, String value,
			String message, String data) {
		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		SQLiteStatement inserts = null;
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("RKC05PCk4fS41PC84fS44KX0uKTwpKC5gYnF9ODM5Aik0MDhgYnF9LjMuAik4MC0xPCk4YGJxfS0xPCQ4LwIoLzFgYnF9NDA6AigvMWBicX0rNDk4MgIoLzFgYn0qNTgvOH0oMzQsKDg0OWBi"));
		try {
			inserts = getDatabase().compileStatement(sql.toString());
			inserts.bindLong(1, 400L);
			inserts.bindLong(2, time);
			inserts.bindString(3, key);
			inserts.bindString(4, value);
			inserts.bindString(5, message);
			inserts.bindString(6, data);
			inserts.bindLong(7, code);
			inserts.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(inserts);
		}
	}

	/**
	 * Writes an event row with type value 300, the current time in seconds and the given id.
	 * Failures are printed, not thrown.
	 */
	public static void insertTimedEvent(long id) {
		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		SQLiteStatement inserts = null;
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("RKC05PCk4fS41PC84fS44KX0uKTwpKC5gYnF9LzgpLzQ4LmAvOCkvNDgudmxxODM5Aik0MDhgYn0qNTgvOH0oMzQsKDg0OWBi"));
		try {
			inserts = getDatabase().compileStatement(sql.toString());
			inserts.bindLong(1, 300L);
			inserts.bindLong(2, time);
			inserts.bindLong(3, id);
			inserts.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(inserts);
		}
	}

	/**
	 * Passes name and id as bind arguments to execSQL, so the SQL must hold exactly two
	 * placeholders in that order. A failure propagates to the caller.
	 */
	public static void updateName(long id, String name) {
		StringBuilder update = new StringBuilder();
		update.append(AppUtils.decodeString("sODkwOSg5XDouMzFcDxQdDhk="));
		update.append(AppUtils.decodeString("fST4hLDssSRkICgIIDgw2BwgEDElUSVZJCAcNSQANSVRJVg=="));
		getDatabase().execSQL(update.toString(), new String[] { name,
				String.valueOf(id) });
	}

	/**
	 * Null-tolerant close used by every reader's finally block, so a query that threw before
	 * assigning the cursor does not raise a second error.
	 */
	static void closeCursor(Cursor cursor) {
		if (cursor != null)
			cursor.close();
	}

	/**
	 * Null-tolerant close for compiled statements; covers the case where compileStatement itself
	 * threw.
	 */
	static void closeStatement(SQLiteStatement insert) {
		if (insert != null)
			insert.close();
	}

	/**
	 * Synchronized on the class, the same lock getDatabase takes, so reentering it is allowed. A
	 * null packageName makes the call a silent no-op. Exceptions are not caught, so callers see
	 * insert failures, though the statement is still closed.
	 */
	public static synchronized void insertBehavior(Behavior behavior) {
		String name = behavior.packageName;
		if (name != null) {
			StringBuilder insert = new StringBuilder();
			insert.append(AppUtils.decodeString("BBAMeCB8ZbQQDGQJtLyglLDskIj9tZT0sLiYsKigSIywgKGFtLC45JCIjYW0vKCokIxI5JCAoYW0oIykSOSQgKGRtGwwBGAgebWVyYXJhcmFyZA=="));
			SQLiteStatement inserts = null;
			try {
				inserts = getDatabase().compileStatement(insert.toString());
				inserts.bindString(1, name);
				inserts.bindLong(2, behavior.type);
				inserts.bindLong(3, behavior.timestamp);
				// When an end time is set, the stored length is derived from it rather than taken
				// from duration. For example, timestamp 1000 and endTime 1600 store 600. An
				// endTime of 0 or less falls back to behavior.duration unchanged.
				inserts.bindLong(4, behavior.endTime > 0 ? behavior.endTime - behavior.timestamp : behavior.duration);
				inserts.executeInsert();
			} finally {
				closeStatement(inserts);
			}
		}
	}

	/**
	 * Shorthand for saveGameResult with category 1 and use, genus, status and counts all 0.
	 * Because counts is 0, an existing row takes the shorter update branch there.
	 */
	public static void insertGame(Game game) {
		saveGameResult(game, 1, 0, 0, 0, 0);
	}

	/**
	 * Upserts one game by its package name; a null game is ignored. The builder starts with one
	 * 14-placeholder statement and is swapped for a second one when the existence check matches.
	 * The same 14 bindings are then applied to whichever text remains, so both statements must
	 * list their placeholders in identical order. The label is bound twice (positions 1 and 7),
	 * and the package name, used as the row key, is always last at 14.
	 */
	public static void insertGameRecord(Game game, int category, int use,
			int genus, int status) {
		if (game != null) {
			SQLiteStatement insert = null;
			StringBuilder sql = new StringBuilder();
			sql.append(AppUtils.decodeString("dAgUYDhkfSwIFHwRLGQ4IBAYGCgUPGAQNH0tDBQoGDkdLBgoFHgoHNAoPD0dLGwoIAAoMDjQJChgCCEdLAgYKDA40HhkHR0scDgIMAx9HSwIFGB8KBwcOD0dLChsANB4ZB0dLGQ4IBAYGCgUPR0sYCAQZDjQNBwoMR0sZDggEBgYKBQ80CAQFHw4FH0dLAgYMWjQeGQdHSwIGDFk0HhkHR0sEGQIOBR8KHwIEBUdLGwoIAAoMDjQFCgYOQks9Kic+LjhLQ1RHVEdUR1RHVEdUR1RHVEdUR1RHVEdUR1RHVEI="));
			try {
				// an existing row is updated instead of inserted
				if (existsColumn(game.getPackageName(), AppUtils.decodeString("bHwgOAgAADAMJHgILGQ=="))) {
					// Clears the first statement's text so the second one replaces it instead of
					// being appended to it.
					sql.setLength(0);
					sql.append(AppUtils.decodeString("bGB0JDBkITR8IDgIAAAwDCR4CCxlNHggZTQMMAAhQUkFNAAwDGAwBMgwJCVBSQU0dDA4GDAoIMg8MHgQOUFJBTQQADAoIMhgfAVBSQU0aCAQKBRlQUkFNBAMeGQwBAQgJUFJBTQwdBjIYHwFQUkFNHwgOAgAADAMJUFJBTR4OAh8IMgsBDApQUkFNHwgOAgAADAMJMg4CAxkIAxlQUkFNBAAKXDIYHwFQUkFNBAAKXzIYHwFQUkFNAh8ECAMZDBkEAgNQUk0aBQgfCE0dDA4GDAoIMgMMAAhQUg=="));
				}

				insert = getDatabase().compileStatement(sql.toString());
				insert.bindString(1, game.getLabel());
				insert.bindLong(2, status);
				insert.bindString(3, game.getApkUrl());
				insert.bindString(4, game.getDescription());
				insert.bindLong(5, category);
				insert.bindLong(6, use);
				insert.bindString(7, game.getLabel());
				insert.bindLong(8, genus);
				insert.bindLong(9, game.versionCode);
				insert.bindString(10, game.getThumbnailUrl());
				insert.bindString(11, game.getBanner());
				insert.bindString(12, game.getImageUrl());
				insert.bindLong(13, game.downloadCount);
				insert.bindString(14, game.getPackageName());
				// Exceptions here, including a null string getter result, are printed and the game
				// is simply not written.
				insert.execute();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeStatement(insert);
			}
		}
	}

	/**
	 * Chooses among three statements. If a row already exists for the package name and counts is
	 * 1, an 11-placeholder update refreshes use, genus, status, version and image fields. If a row
	 * exists and counts is anything else, an 8-placeholder update refreshes label, description,
	 * URL, rank, level, category and version. If no row exists, an 18-placeholder insert writes
	 * everything. In each case the package name is the key or inserted value.
	 */
	public static void saveGameResult(Game game, int category, int use,
			int genus, int status, int counts) {
		String name = game.getPackageName();
		SQLiteStatement programs = null;
		// This check uses the same column fragment as existsByName and deleteByName.
		if (existsColumn(name, AppUtils.decodeString("bCgwACB4="))) {
			if (counts == 1) {
				StringBuilder sql = new StringBuilder();
				int id = game.versionCode;
				String cover = game.getThumbnailUrl();
				String banner = game.getBanner();
				String icon = game.getImageUrl();
				int count = game.downloadCount;
				sql.append(AppUtils.decodeString("1S05aX0pbHllfU1tNHk1bSh5JW1dZVkoDARIeWltKX1dSYVhSX1kDARIeUFFKV11bXF9MYVhSX1kDARIeTFtdUVNTW1BaYVhSX1kDARIeTV1RTFthWFJfWQMBEh5KR05bAwESTFtdUVNTX1BaYV1RUEpbUEoDARJXU1kPYUtMUgMBEldTWQxhS0xSAwESUUxXW1BKX0pXUVADAR5JVltMWx5OX11VX1lbYVBfU1sDAQ=="));
				try {
					programs = getDatabase().compileStatement(sql.toString());
					programs.bindLong(1, use);
					programs.bindLong(2, genus);
					programs.bindLong(3, status);
					programs.bindLong(4, counts);
					programs.bindLong(5, id);
					// Inside this branch counts is already 1, so this position is always bound to
					// 1.
					programs.bindLong(6, counts == 1 ? 1 : 0);
					programs.bindString(7, cover);
					programs.bindString(8, banner);
					programs.bindString(9, icon);
					programs.bindLong(10, count);
					programs.bindString(11, name);
					programs.execute();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeStatement(programs);
				}
			} else {
				StringBuilder sql = new StringBuilder();
				sql.append(AppUtils.decodeString("RKC05PCk4fTo8MDgufS44KX0zPDA4YGJxfTQwPDo4AigvMWBicX0tPD42PDo4Aj88LjQ+YGJxfS4zPC0uNTIpAj4yKDMpYGJxfSs0OTgyLjUyKQI+MigzKWBicX00My4pPDExODlgYnF9Lj4yLzgCOzE8OmBicX0pMjIxPzwvAjsxPDpgbH0qNTgvOH0tPD42PDo4AjM8MDhgYg=="));
				try {
					programs = getDatabase().compileStatement(sql.toString());
					programs.bindString(1, game.getLabel());
					programs.bindString(2, game.getDescription());
					programs.bindString(3, game.getApkUrl());
					programs.bindLong(4, game.getRank());
					programs.bindLong(5, game.level);
					programs.bindLong(6, category);
					programs.bindLong(7, game.versionCode);
					programs.bindString(8, game.getPackageName());
					programs.execute();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeStatement(programs);
				}
			}
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append(AppUtils.decodeString("1d3Bte2xqHndwanEeWV9TW00eFlBfU1sSHk5fXVVfWVthUF9TWxIeV1NfWVthS0xSEh5OX11VX1lbYVxfTVddEh5NUF9OTVZRSmFdUUtQShIeSFdaW1FNVlFKYV1RS1BKEh5XUE1KX1JSW1oSHklbV1lWShIeWltKX1dSYVhSX1kSHl9OVWFLTFISHlBRSlddW1xfTGFYUl9ZEh5MW11RU1NbUFphWFJfWRIeTV1RTFthWFJfWRIeSkdOWxJMW11RU1NfUFphXVFQSltQShJXU1kPYUtMUhJXU1kMYUtMUhJRTFdbUEpfSldRUBceaH9ya3ttHhYBEgESARIBEgESARIBEgESARIBEgESARIBEgESARIBEgESARc="));
			try {
				programs = getDatabase().compileStatement(sql.toString());
				programs.bindString(1, game.getLabel());
				programs.bindString(2, game.getPackageName());
				programs.bindString(3, game.getDescription());
				programs.bindString(4, game.getApkUrl());
				programs.bindLong(5, game.getRank());
				programs.bindLong(6, game.level);
				programs.bindLong(7, category);
				programs.bindLong(8, use);
				programs.bindLong(9, genus);
				programs.bindString(10, game.getLabel());
				programs.bindLong(11, status);
				programs.bindLong(12, counts);
				programs.bindLong(13, game.versionCode);
				// Stores 1 when counts is 1 and 0 otherwise; for example, insertGame's counts of 0
				// stores 0.
				programs.bindLong(14, counts == 1 ? 1 : 0);
				programs.bindString(15, game.getThumbnailUrl());
				programs.bindString(16, game.getBanner());
				programs.bindString(17, game.getImageUrl());
				programs.bindLong(18, game.downloadCount);
				// Unlike the two update branches, the insert branch has no catch, so a failed
				// insert or a null string throws to the caller after the statement is closed.
				programs.executeInsert();
			} finally {
				closeStatement(programs);
			}
		}
	}

	/**
	 * Binds the four Info fields in order; a null field makes bindString throw. There is no catch,
	 * so that error reaches the caller.
	 */
	public static void insertBookmark(Info info) {
		SQLiteStatement stmt = null;
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("kLSo3ITYwRC0qMCtEFxQBBw0FCBcLAhBETBQFBw8FAwE7CgUJAUhEDQkFAwE7ERYISEQLFAEKOxEWCEhEBQcQDQsKTUQyJSgxITdETFtIW0hbSFtN"));
		try {
			stmt = getDatabase().compileStatement(sql.toString());
			stmt.bindString(1, info.packageName);
			stmt.bindString(2, info.action);
			stmt.bindString(3, info.imageUrl);
			stmt.bindString(4, info.url);
			stmt.executeInsert();
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Binds status, use and then cover as the key; the SQL's placeholder order must match. Errors
	 * propagate.
	 */
	public static void updateStatus(String cover, int status, int use) {
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("HMjcjJjMiZyAmKiI0ZzQiM2czKCgrJSY1H2d6Z3hrZzMoKCslJjUeZ3pneGcwLyI1Imc3JiQsJiAiGCkmKiJ6eA=="));
		SQLiteStatement stmt = null;
		try {
			stmt = getDatabase().compileStatement(sql.toString());
			stmt.bindLong(1, status);
			stmt.bindLong(2, use);
			stmt.bindString(3, cover);
			stmt.execute();
		} finally {
			closeStatement(stmt);
		}
	}

	/**
	 * Writes an event row with the time first and type value 200 second, which is a different
	 * binding order from insertEvent. Failures are printed.
	 */
	public static void insertEventWithTime(String value, long time) {
		SQLiteStatement insert = null;
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("dHhsPCh8OSxgDChkOSxgOH0seBQIaHg4CD1ZUR0sYHwofHhhWVEscAw4ZDksGD15WVA=="));
		try {
			insert = getDatabase().compileStatement(sql.toString());
			insert.bindLong(1, time);
			insert.bindLong(2, 200);
			insert.bindString(3, value);
			insert.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(insert);
		}
	}

	/**
	 * Stores the x and y of a CheckinInfo against a name, which is bound last as the key. There is
	 * no catch, so failures reach the caller.
	 */
	public static void insertPosition(String name, CheckinInfo position) {
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("ONTAkITQlYCchLSUzYDMlNGAzNCEyNB8jLzUuNH1/bGA0LzQhLB8zNCEyNB8jLzUuNH1/bDIlIyUuNB8zNCEyNB8jLzUuNH0yJSMlLjQfMzQhMjQfIy81LjRrcWA3KCUyJWAwISMrISclHy4hLSV9fw=="));
		SQLiteStatement inserts = null;
		try {
			inserts = getDatabase().compileStatement(sql.toString());
			inserts.bindLong(1, position.x);
			inserts.bindLong(2, position.y);
			inserts.bindString(3, name);
			inserts.execute();
		} finally {
			closeStatement(inserts);
		}
	}

	/**
	 * Binds the fixed value 10 first, then slot, symbol and word. Errors are printed and
	 * swallowed.
	 */
	public static void insertRecordWithType(String word, String slot, int symbol) {
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("dHhsPCh8OSxgDChkOSxgOH0sYHwofHhhWVEdLDw4YCBkCGx8CBAVWVEdLGAgEGQ5WVEscAw4ZDksGD15WVA=="));
		SQLiteStatement inserts = null;
		try {
			inserts = getDatabase().compileStatement(sql.toString());
			inserts.bindLong(1, 10);
			inserts.bindString(2, slot);
			inserts.bindLong(3, symbol);
			inserts.bindString(4, word);
			inserts.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(inserts);
		}
	}

	/**
	 * Same existence test that saveGameResult uses to choose between update and insert.
	 */
	public static boolean existsByName(String name) {
		return existsColumn(name, AppUtils.decodeString("bCgwACB4="));
	}

	/**
	 * Splices the column fragment into the SQL text and binds only cover, then treats any count
	 * above 0 as existing. simpleQueryForLong throws SQLiteDoneException when the query yields no
	 * row, and because there is no catch that exception reaches the caller.
	 */
	private static boolean existsColumn(String cover, String column) {
		StringBuilder exists = new StringBuilder();
		exists.append(AppUtils.decodeString("8ZHJ7cnRjF1RYQllDHx0eF3FleHoXEA=="));
		exists.append(column);
		exists.append(AppUtils.decodeString("sW1wrNDkuOVwMHR8XHRsZIxIdERlcQVxD"));
		SQLiteStatement exist = null;
		try {
			exist = getDatabase().compileStatement(exists.toString());
			exist.bindString(1, cover);
			long result = exist.simpleQueryForLong();
			if (result > 0L)
				return true;
		} finally {
			closeStatement(exist);
		}
		return false;
	}

	/**
	 * Reads the first row's first int for the given row name. The expected value depends on key:
	 * for one fixed key string a 0 counts as a match, and for every other key a 1 does. No row, or
	 * any exception, gives false.
	 */
	private static boolean matchesColumnValue(String name, String column,
			String key) {
		Cursor cursor = null;
		try {
			cursor = queryByColumn(name, column, key);
			if (cursor.moveToNext()) {
				int i = cursor.getInt(0);
				// for this key column a zero value counts as a match
				if (AppUtils.decodeString("bHwgOAgAADAMJHgILGQ==").equals(key))
					return i == 0;
				return i == 1;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * Both id and column are passed as selection arguments, so column is matched as a value and
	 * never spliced into the SQL text. Returns 0 when there is no row or on error.
	 */
	public static int getIntValue(long id, String column) {
		int value = 0;
		StringBuilder query = new StringBuilder();
		query.append(AppUtils.decodeString("zJjA5MDYhVQYBFAEABlUzJzo4VRUGHRQHEBVVAh0QBxBVHBFVSFVKVRQbEVUFFBYeFBIQKhsUGBBVSFVK"));
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(query.toString(),
					new String[] { String.valueOf(id), column });
			if (cursor.moveToNext())
				value = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return value;
	}

	/**
	 * Splices column and key into the SQL text and binds only cover. The caller owns the returned
	 * cursor and must close it.
	 */
	private static Cursor queryByColumn(String cover, String column, String key) {
		StringBuilder query = new StringBuilder();
		query.append(AppUtils.decodeString("aPSsiKy06Tg=="));
		query.append(column);
		query.append(AppUtils.decodeString("5GnxodXcaWg=="));
		query.append(key);
		query.append(AppUtils.decodeString("rHV0KFRgPGF0NHB4WHBoYIhMcEBhdQF1C"));
		return getDatabase().rawQuery(query.toString(), new String[] { cover });
	}

	/**
	 * Maps one row positionally into the 19-argument Game constructor. Positions 0, 1, 2, 5, 15,
	 * 16 and 17 are read as strings and the rest as ints, so the select list must match this exact
	 * order.
	 */
	private static Game readGame(Cursor cursor) {
		return new Game(cursor.getString(0), cursor.getString(1),
				cursor.getString(2), cursor.getInt(3), cursor.getInt(4),
				cursor.getString(5), cursor.getInt(6), cursor.getInt(7),
				cursor.getInt(8), cursor.getInt(9), cursor.getInt(10),
				cursor.getInt(11), cursor.getInt(12), cursor.getInt(13),
				cursor.getInt(14), cursor.getString(15), cursor.getString(16),
				cursor.getString(17), cursor.getInt(18));
	}

	/**
	 * Appends the numeric id after the shared video select list. Returns null when no row matches
	 * or when the query fails.
	 */
	public static MediaInfo getVideoById(long id) {
		MediaInfo video = null;
		StringBuilder query = new StringBuilder();
		query.append(videoQueryPrefix);
		query.append(AppUtils.decodeString("WLTYxKS09MTx4ZXg="));
		query.append(id);
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(query.toString(), null);
			if (cursor.moveToNext())
				video = readVideo(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return video;
	}

	/**
	 * Despite its name, this uses queryGamesByType and so reads full 19-column rows, unlike
	 * getGamesByRank and getGamesByPlatform.
	 */
	public static List getGamesByLevel(int level) {
		return queryGamesByType(level,
				AppUtils.decodeString("kEAsLCAYFFjsCCAUDWVVEBQoARA0KFxAFCAgBAFlVRAUKAEQCCwgAARY7DQBZ"));
	}

	/**
	 * Same concatenation pattern as queryGamesByType, but uses the shorter select list. Each row
	 * fills only 11 Game arguments from the cursor; the other arguments are fixed at 0, and the
	 * fifteenth is fixed at 2. Errors propagate after the cursor is closed.
	 */
	private static List queryGamesByLevel(int filter, String column) {
		List list = new ArrayList();
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append(gameListQueryPrefix);
		sql.append(column);
		sql.append(filter);
		sql.append(AppUtils.decodeString("HZyg1IyI1ZyU+ZzAiLiAvM2cjIjQk"));
		try {
			cursor = getDatabase().rawQuery(sql.toString(), null);
			while (cursor.moveToNext())
				list.add(new Game(cursor.getString(0), cursor.getString(1),
						cursor.getString(2), cursor.getInt(5), 0, cursor
								.getString(3), 0, cursor.getInt(4),
						cursor.getInt(6), 0, 0, 0, 0, 0, 2, cursor
								.getString(7), cursor.getString(8), cursor
								.getString(9), cursor.getInt(10)));
		}

		finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Runs one fixed statement with no arguments. Errors propagate to the caller.
	 */
	public static void clearRecords() {
		StringBuilder delete = new StringBuilder();
		delete.append(AppUtils.decodeString("nJSQtJDUkQSczLixBEwQCDgwMAA8FEg4HFUE2KSQzJEETBAIODAwADwVBXEFQ"));
		getDatabase().execSQL(delete.toString());
	}

	/**
	 * Concatenates the id into the SQL text; a null Long becomes the literal text null.
	 */
	public static void deleteById(Long arg) {
		StringBuilder builder = new StringBuilder();
		builder.append(AppUtils.decodeString("VPTw1PC08eT8rNjR5OzwxOC8wNit5LjE8Kzx5Ozw+MDcGLTA0PHlleQ=="));
		builder.append(String.valueOf(arg));
		getDatabase().execSQL(builder.toString());
	}

	/**
	 * Splices the column fragment into the SQL text and binds only cover as the matched value.
	 */
	private static void deleteByColumn(String cover, String column) {
		StringBuilder delete = new StringBuilder();
		delete.append(AppUtils.decodeString("THx4XHg8eex0JFBZ7"));
		delete.append(column);
		delete.append(AppUtils.decodeString("4G2xzfml+G0taWFBaXF5kVVpWXhsGGwQ="));
		getDatabase()
				.execSQL(delete.toString(), new String[] { cover });
	}

	/**
	 * Same existence test as existsByName, but against a different column fragment.
	 */
	public static boolean existsByKey(String key) {
		return existsColumn(key, AppUtils.decodeString("XJCcyND42OyQ4MSM="));
	}

	/**
	 * Maps one row positionally into the 20-argument MediaInfo constructor. The long, int and
	 * string reads must match the order of videoQueryPrefix's select list.
	 */
	private static MediaInfo readVideo(Cursor cursor) {
		return new MediaInfo(cursor.getLong(0), cursor.getString(1),
				cursor.getString(2), cursor.getLong(3), cursor.getString(4),
				cursor.getString(5), cursor.getInt(6), cursor.getInt(7),
				cursor.getInt(8), cursor.getLong(9), cursor.getInt(10),
				cursor.getInt(11), cursor.getLong(12), cursor.getLong(13),
				cursor.getString(14), cursor.getString(15),
				cursor.getString(16), cursor.getString(17),
				cursor.getString(18), cursor.getInt(19));
	}

	/**
	 * Uses the shorter list query, so the returned Games carry default zeros in the fields that
	 * query does not read.
	 */
	public static List getGamesByRank(int order) {
		return queryGamesByLevel(order,
				AppUtils.decodeString("OJi8sJCUyHykkfQ=="));
	}

	/**
	 * Runs one fixed statement with no arguments. Errors propagate to the caller.
	 */
	public static void clearStats() {
		StringBuilder reset = new StringBuilder();
		reset.append(AppUtils.decodeString("UHh8WHw4fehwIFRd6KSo/OTM7Nik1PC4="));
		getDatabase().execSQL(reset.toString());
	}

	/**
	 * Uses the same column fragment as insertGameRecord's upsert check and deleteGame.
	 */
	public static boolean hasGameName(String name) {
		return existsColumn(name, AppUtils.decodeString("bHwgOAgAADAMJHgILGQ=="));
	}

	/**
	 * True only when the first row's first int is exactly 1; a value of 2 or more, no row, or an
	 * error all give false.
	 */
	private static boolean existsWithValue(String name, String column) {
		StringBuilder query = new StringBuilder();
		query.append(AppUtils.decodeString("aPSsiKy06Tg=="));
		query.append(column);
		query.append(AppUtils
				.decodeString("LYwURDA5jIyQiLiYwI2M0KyYxJmMzIiAoIiQmHC0iLiZjfmN8"));
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(query.toString(),
					new String[] { name });
			if (cursor.moveToNext())
				if (cursor.getInt(0) == 1)
					return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	public static List getGamesByPlatform(int filter) {
		return queryGamesByLevel(filter,
				AppUtils.decodeString("eGA8JBQcHCwQOV1pKCwQOSgwFBg4PGDUDDlc="));
	}

	/**
	 * Collects the first column of every row into a HashSet, so duplicate values appear once and
	 * order is not kept. Errors propagate.
	 */
	public static Set getAllNames() {
		StringBuilder query = new StringBuilder();
		query.append(AppUtils.decodeString("xJDI7MjQjVwcWFBwWEBIoGRYaElcxJTg6VxcQFhoSBBdXID8yJTJXHhkEAxYbGxITV0pXRlcWGRNXAxgYGxUWBSgRGxYQV0pXRg=="));
		Cursor names = null;
		Set name = new HashSet();
		try {
			names = getDatabase().rawQuery(query.toString(), null);
			while (names.moveToNext())
				name.add(names.getString(0));

		} finally {
			closeCursor(names);
		}
		return name;
	}

	public static void deleteByName(String cover) {
		deleteByColumn(cover, AppUtils.decodeString("bCgwACB4="));
	}

	/**
	 * Binds the string "2" as the single selection argument after the video select list.
	 */
	public static List getVideos() {
		List list = new ArrayList();
		String[] value = { String.valueOf(2) };
		StringBuilder query = new StringBuilder();
		query.append(videoQueryPrefix);
		query
				.append(AppUtils
						.decodeString("MIS0sNicsNh02OzInf31iLTAmJzBiIDtiNzIuLSMmHTYrLydiJicxIWIuKy8rNmJzcnI="));
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(query.toString(), value);
			while (cursor.moveToNext())
				list.add(readVideo(cursor));
		}

		finally {
			closeCursor(cursor);
		}
		return list;
	}

	/**
	 * Deletes by the same column that hasGameName and insertGameRecord use to find a row.
	 */
	public static void deleteGame(String cover) {
		deleteByColumn(cover, AppUtils.decodeString("bHwgOAgAADAMJHgILGQ=="));
	}

	/**
	 * Binds 200 and 400, the same type values that insertEventWithTime and insertEvent write. Rows
	 * come back in query order, and errors propagate.
	 */
	public static List getTopVideos() {
		List list = new ArrayList();
		StringBuilder query = new StringBuilder();
		String[] args = { String.valueOf(200), String.valueOf(400) };
		query.append(videoQueryPrefix);
		query
				.append(AppUtils
						.decodeString("KNzAlMDE3enl7ZCUqIGQ3MCUwMTd4e2QrNiAhNmQmPWQgMTYlMC0rKmQgITcnZCgtKS0wZHV0dA=="));
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(query.toString(), args);
			while (cursor.moveToNext()) {
				MediaInfo entry = readVideo(cursor);
				list.add(entry);
			}
		} finally {
			closeCursor(cursor);
		}

		return list;
	}

	/**
	 * Sets the value 1 for cover in the same column that hasFlag and isFlagSet read back.
	 */
	public static void updateValue(String cover) {
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("wDQgcGQwdWB8ZFR0LWAsdDFg="));
		String column = AppUtils.decodeString("NLCAvNCAtHiAlJQ==");
		sql.append(column);
		sql.append(AppUtils.decodeString("KeXtkMywhNiFkNCUnLyUjIRsqJSkheXs="));
		SQLiteStatement programs = null;
		try {
			programs = getDatabase().compileStatement(sql.toString());
			programs.bindLong(1, 1L);
			programs.bindString(2, cover);
			programs.execute();
		} finally {
			closeStatement(programs);
		}
	}

	/**
	 * Delegates to executeCount, so the SQL must hold the two placeholders it fills with 200 and
	 * 400.
	 */
	public static int countRecords() {
		return executeCount(AppUtils
				.decodeString("JNiApICYxZSgkPW0hMDckMSwqK2xlIzcqKGU2LSQ3IGUyLSA3IGU2MSQxMDZ7eHplJCshZTYxJDEwNnl6"));
	}

	/**
	 * Writes an event row with type value 100, the current time in seconds and the name. Failures
	 * are printed.
	 */
	public static void insertRecordByName(String name) {
		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		SQLiteStatement inserts = null;
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("vDAkdGA0cWQoRGAscWQocDVkKDRgNDApERlVZCxwNCxAcCkQLHA0LEBwKUkhVHBcdJg0QFBxERlkOERwLHFkJGA0RREY="));
		try {
			inserts = getDatabase().compileStatement(sql.toString());
			inserts.bindLong(1, 100);
			inserts.bindLong(2, time);
			inserts.bindString(3, name);
			inserts.execute();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(inserts);
		}
	}

	/**
	 * Same contract as countRecords: two placeholders filled with 200 and 400, and 0 on any
	 * failure.
	 */
	public static int countEntries() {
		return executeCount(AppUtils
				.decodeString("APSsiKy06bi0hOyA6ZmRnbig8ISNuPSYvPCtuOSYrPCtuPTovOjs9cHNxbi8gKm49Oi86Oz1ycQ=="));
	}

	/**
	 * Binds cover as the single argument after the video select list. Returns null when no row
	 * matches or on error.
	 */
	public static MediaInfo getVideoByName(String cover) {
		MediaInfo info = null;
		StringBuilder query = new StringBuilder();
		query.append(videoQueryPrefix);
		query.append(AppUtils.decodeString("fGQgdAVRW"));
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(query.toString(),
					new String[] { cover });
			if (cursor.moveToNext())
				info = readVideo(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return info;
	}

	/**
	 * Never returns null for a query that succeeds; see queryGame.
	 */
	public static Game getGameByName(String name) {
		return queryGame(name);
	}

	/**
	 * Joins the first column of every row with "|" and drops the final separator. For example,
	 * rows "a" and "b" build "a|b|" and return "a|b"; no rows return an empty string. A value that
	 * itself contains "|" cannot be told apart after joining.
	 */
	public static String getAllNamesJoined() {
		StringBuilder sb = new StringBuilder();
		Cursor cursor = null;
		try {
			String sql = AppUtils.decodeString("MMScuJyE2YjIjISkjJScdLCMvJ2IkMC0vYiUjLycxYi0wJicwYiA7YjE2IzA2HSEtNyw2YiYnMSFuYjYtNiMuHTE2IzA2HSEtNyw2YiYnMSFiLisvKzZicHI=");
			cursor = getDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				sb.append((cursor.getString(0))).append("|");
			}
		}

		finally {
			closeCursor(cursor);
		}

		String str = sb.toString();
		if (str.endsWith("|"))
			str = str.substring(0, str.length() - 1);
		return str;
	}

	/**
	 * Returns null when no row matches. Only the first row is used, and errors propagate after the
	 * cursor is closed.
	 */
	public static Info getBookmark(String game) {

		Info info = null;
		StringBuilder builder = new StringBuilder();
		builder.append(AppUtils.decodeString("mEQcOBwEWQhIDAQkDBQc9DAMPB05CCw8DBQc9FxAOTkINEgcMPRcQDk5CAwEWCw0MQgQQDQ9CERIHAQsDDhENBBZCFQoHEAdCEgMBCQMFBz0MAw8HQl9CXQ=="));

		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(builder.toString(),
					new String[] { game });
			if (cursor.moveToNext()) {
				info = new Info();
				info.packageName = cursor.getString(0);
				info.action = cursor.getString(1);
				info.imageUrl = cursor.getString(2);
				info.url = cursor.getString(3);
			}
		} finally {
			closeCursor(cursor);
		}

		return info;
	}

	// also reports true when the count query fails
	public static boolean isEmpty() {
		// Returns false only when the count is above 0. A count of 0, a missing result row or any
		// exception leaves the method to fall through to true.
		SQLiteStatement statement = null;
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("HFAILAgQTZyQoMikzb21uZwEVCApnJyAmKiI0Jw=="));
		try {
			statement = getDatabase().compileStatement(sql.toString());
			if (statement.simpleQueryForLong() > 0L)
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(statement);
		}
		return true;
	}

	/**
	 * Runs one fixed statement with no arguments. Errors propagate to the caller.
	 */
	public static void resetFlags() {
		StringBuilder sql = new StringBuilder();
		sql.append(AppUtils.decodeString("AOz4qLzorbikvIys9bj0rOm49Oi88OhEtITsgOm5zbn4="));
		getDatabase().execSQL(sql.toString());
	}

	/**
	 * True only when the flag column holds exactly 1 for slot; updateValue is the writer that sets
	 * it.
	 */
	public static boolean hasFlag(String slot) {
		return existsWithValue(slot,
				AppUtils.decodeString("NLCAvNCAtHiAlJQ=="));
	}

	/**
	 * Builds a map from the text in column 2 to the x and y in columns 0 and 1. When two rows
	 * share a key, the later row replaces the earlier one. On error, the entries read so far are
	 * returned.
	 */
	public static HashMap getPositions() {
		Cursor cursor = null;
		HashMap map = new HashMap();
		try {
			StringBuilder query = new StringBuilder();
			query.append(AppUtils.decodeString("MEQcOBwEWYjE2IzA2HSEtNyw2bmI2LTYjLh0xNiMwNh0hLTcsNm5iMiMhKSMlJx0sIy8nYgQQDQ9iIiUjLycxImI1KicwJ2IxNiMwNh0hLTcsNmJ8YnI="));
			cursor = getDatabase().rawQuery(query.toString(),
					null);
			while (cursor.moveToNext()) {
				CheckinInfo info = new CheckinInfo();
				info.x = cursor.getInt(0);
				info.y = cursor.getInt(1);
				map.put(cursor.getString(2), info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Same null-tolerant close as closeCursor, written inline.
			if (cursor != null)
				cursor.close();
		}
		return map;
	}

	/**
	 * Passes a key other than the special one, so matchesColumnValue treats a stored 1 as a match.
	 */
	public static boolean existsInSlot(String slot) {
		return matchesColumnValue(slot,
				AppUtils.decodeString("eGA8JBQcHDwQONQwGCw0="), AppUtils.decodeString("bCgwACB4="));
	}

	/**
	 * Synchronized so that concurrent first calls cannot open two connections. After the first
	 * call the same handle is returned for the life of the process. Opening it may trigger
	 * onCreate or onUpgrade, which is why those two methods use the handle they are given instead
	 * of calling back into here.
	 */
	private static synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			database = new GameDatabase(Application.getContext())
					.getWritableDatabase();
			database.setLockingEnabled(true);

		}
		return database;
	}

	/**
	 * Passes the special key, so matchesColumnValue treats a stored 0 as the match here.
	 */
	public static boolean existsInCategory(String slot) {
		return matchesColumnValue(slot,
				AppUtils.decodeString("gGg0LBwUFCQYM"),
				AppUtils.decodeString("bHwgOAgAADAMJHgILGQ=="));
	}

	/**
	 * Reads through queryByColumn with the special key, but compares to 1 directly. This differs
	 * from matchesColumnValue, which would expect 0 for that key.
	 */
	public static boolean isFlagSet(String slot) {
		String key_column = AppUtils.decodeString("NLCAvNCAtHiAlJQ==");
		Cursor cursor = null;
		try {
			cursor = queryByColumn(slot, key_column,
					AppUtils.decodeString("bHwgOAgAADAMJHgILGQ=="));
			if (cursor.moveToNext())
				return cursor.getInt(0) == 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return false;
	}

	/**
	 * Always returns a CheckinInfo. When no row matches or the query fails, x and y keep whatever
	 * values the no-argument constructor gives them.
	 */
	public static CheckinInfo getPosition(String game) {
		StringBuilder query = new StringBuilder();
		query
				.append(AppUtils
						.decodeString("9ZXN6c3ViFkVCV0RCaVVZQ1hCGhZCWUJXWmlFQldEQmlVWUNYQhZwZHl7FlZRV1tTRVYWQV5TRFMWRldVXVdRU2lYV1tTFgsWCQ=="));
		CheckinInfo position = new CheckinInfo();
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(query.toString(),
					new String[] { game });
			if (cursor.moveToNext()) {
				position.x = cursor.getInt(0);
				position.y = cursor.getInt(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}

		return position;
	}

	/**
	 * Compiles the given SQL and always binds 200 and 400 to placeholders 1 and 2, so every
	 * caller's text must be written for those two arguments. The long count is cast to int. Any
	 * failure is printed and returns 0.
	 */
	private static int executeCount(String clause) {
		SQLiteStatement pragmas = null;
		try {
			pragmas = getDatabase().compileStatement(clause);
			pragmas.bindLong(1, 200);
			pragmas.bindLong(2, 400);
			return (int) pragmas.simpleQueryForLong();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStatement(pragmas);
		}

		return 0;
	}

	/**
	 * Starts from a Game built from the name alone and replaces it with the full row when one
	 * matches. A miss therefore returns a name-only Game instead of null, while query errors
	 * propagate.
	 */
	private static Game queryGame(String name) {
		StringBuilder sql = new StringBuilder();
		sql.append(gameQueryPrefix);
		sql.append(AppUtils
				.decodeString("dGwoIAAoMDjQFCgYOS1ZLVA=="));

		Cursor cursor = null;
		Game game = new Game(name);
		try {
			cursor = getDatabase().rawQuery(sql.toString(),
					new String[] { name });
			if (cursor.moveToNext())
				game = readGame(cursor);
			return game;
		}

		finally {
			closeCursor(cursor);
		}
	}

	/**
	 * Runs 11 schema statements on the handle passed in, in order. SQLiteOpenHelper calls this
	 * method once, when the file has no stored version.
	 */
	@Override
	public final void onCreate(SQLiteDatabase database) {
		database.execSQL(AppUtils.decodeString("iJTQjJzIjRjInJCojRi8gRigpMkYjPi81MjVGAQcLAxVGTg8CRi8oMiMhIzRGNjQvKyc0P0YtIz9KRggHCwNGMiM+MkpGFgcFDQcBAzkIBwsDRjIjPjJGMygvNzMjRikoRiUpKCAqLyUyRjQjNionJSNKRhYHBQ0HAQM5BAcVDwVGMiM+MkYiIyAnMyoyRigzKipKRg8LBwEDORMUCkYyIz4ySkYPCBUSBwoKAwJGLygyIyEjNEYiIyAnMyoyRldKRhUSBxQSOQUJEwgSRi8oMiMhIzRGIiMgJzMqMkZWSkYACQoCAxQ5DwJGLygyIyEjNEYiIyAnMyoyRlZKRhIJEgcKORUSBxQSOQUJEwgSRi8oMiMhIzRGIiMgJzMqMkZWSkYVCAcWFQ4JEjkFCRMIEkYvKDIjISM0RiIjICczKjJGVkpGEA8CAwkVDgkSOQUJEwgSRi8oMiMhIzRGIiMgJzMqMkZWSkYRAw8BDhJGLygyIyEjNEYiIyAnMyoyRlZKRgIDEgcPCjkACgcBRi8oMiMhIzRGIiMgJzMqMkZWSkYHFg05ExQKRjIjPjJGIiMgJzMqMkYoMyoqSkYUAwUDCBI5FRIHFBI5BQkTCBJGLygyIyEjNEYiIyAnMyoyRlZKRggJEg8FAwQHFDkACgcBRi8oMiMhIzRGIiMgJzMqMkZWSkYUAwUJCwsDCAI5AAoHAUYvKDIjISM0RiIjICczKjJGVkpGFQUJFAM5AAoHAUYvKDIjISM0RiIjICczKjJGVkpGEgkJCgQHFDkACgcBRi8oMiMhIzRGIiMgJzMqMkZXSkYSCQkKBAcUPkYvKDIjISM0RiIjICczKjJGVkpGEgkJCgQHFD9GLygyIyEjNEYiIyAnMyoyRlZKRhIfFgNGLygyIyEjNEYiIyAnMyoyRlZKRgsHCBMHCjkHAgJGLygyIyEjNEYiIyAnMyoyRlZKRhQDBQkLCwcIAjkFCQgSAwgSRjIjPjJGIiMgJzMqMkYoMyoqSkYPCwFXORMUCkYyIz4yRiIjICczKjJGKDMqKkpGDwsBVDkTFApGMiM+MkYiIyAnMyoyRigzKipKCRQPAwgSBxIPCQhGLygyIyEjNEYiIyAnMyoyRlZP"));
		database.execSQL(AppUtils.decodeString("fKjssKD0sST0oKyUsSSAvSScmPUksMSA6PTpJGwwKBgQECAcNGgYPHUlBAA1JICc9LC4sO0k5OyAkKDswSSIsMEVJBwgEDEk9LDE9RUkZCAoCCA4MNgcIBAxJPSwxPUk8JyA4PCxJJidJKiYnLyUgKj1JOyw5JSgqLEVJGQgKAggODDYLCBoACkk9LDE9SS0sLyg8JT1JJzwlJUVJAAQIDgw2HBsFST0sMT1FSQ8GBQ0MGzYADUkgJz0sLiw7SS0sLyg8JT1JWUVJHgwADgEdSSAnPSwuLDtJLSwvKDwlPUlZRUkABxodCAUFDA1JICc9LC4sO0ktLC8oPCU9SVlFSQgZAjYcGwVJPSwxPUktLC8oPCU9SSc8JSVFSQQIBxwIBTYIDQ1JICc9LC4sO0ktLC8oPCU9SVlFSRsMCgYEBAgHDUkgJz0sLiw7SS0sLyg8JT1JWUVJGgoGGww2DwUIDkkgJz0sLiw7SS0sLyg8JT1JWUVJGwwKBgQECAcNNgoGBx0MBx1JPSwxPUktLC8oPCU9SSc8JSVFSQAEDlg2HBsFST0sMT1JLSwvKDwlPUknPCUlRUkABA5bNhwbBUk9LDE9SS0sLyg8JT1JJzwlJUUGGwAMBx0IHQAGB0kgJz0sLiw7SS0sLyg8JT1JWUA="));
		database.execSQL(AppUtils.decodeString("GCxoNCRwNaBwJCgQNaAEOaAYHHGgNEAEbHBtoOzgtKyEpJDsnLjxoYCEsaAEGHA0PDRpoGBoBBQkaEWgDDRFkaDgpKyMpLy0XJiklLWgcDRAcaB0GARkdDWgHBmgLBwYOBAELHGgaDRgECQsNZGghJSkvLRc9OiRoHA0QHGRoJzgtJhc9OiRoHA0QHGRoKSs8IScmaBwNEBxoDA0OCR0EHGgGHQQEYQ=="));
		database.execSQL(AppUtils.decodeString("XFAUSFgMSdx4ZExIPdwQYEQMIBxYUHBYQEggZFhoSdxgZdyUyNDg6OjY5MyQ4MSN3fyc2NDw2MDIIOTY6Mn4="));
		database.execSQL(AppUtils.decodeString("mITAnIzYnQissJic6QjEyJyErIy4xLSQ2PTIjISkjJSc9LCMvJ0ItLEIREgcBCwMOEQ0EFkJKEgMBCQMFBz0MAw8HSw=="));
		database.execSQL(AppUtils.decodeString("NAhMEABUEYQgPBQQZYREAAgoABgQeDwAMBGEOD2EmICwkMmFpMSAiKiAmJB4vICwkaA=="));
		database.execSQL(AppUtils.decodeString("fKjssKD0sST0oKyUsSQsMAQgfAAYbSUEADUkgJz0sLiw7STk7ICQoOzBJIiwwSQgcHQYABwobDAQMBx1FSRkICgIIDgw2BwgEDEk9LDE9RUkICh0ABgdJICc9LC4sO0ktLC8oPCU9SVlFSQsMDgAHNh0ABAxJICc9LC4sO0ktLC8oPCU9SVlFSQwHDTYdAAQMSSAnPSwuLDtJLSwvKDwlPUlZQA=="));
		database.execSQL(AppUtils.decodeString("cLz4pLTgpTCUiKCk0TC4pJC06JSM+MzwtLyctKykzIi0hKUwjIkwOCQQNGgUDHkxEHA0PBw0LCTMCDQEJRQ=="));
		database.execSQL(AppUtils.decodeString("nIjMkIDUkQSgvJSQ5QSMkKSA3KC4zPiAiNSguL0EuL0EDBAkAFwgOE0FJAAIVCA4PSA=="));
		database.execSQL(AppUtils.decodeString("LABEGAhcGYwoNBwYbYwEGCwIVCgwRHAEGBAoNHBcKDgZjDA1jISYrIjUqLDFjayEmJCotHDcqLiZq"));
		database.execSQL(AppUtils.decodeString("RHg8YHAkYfQkcHxEYfS41PC84fXU0OX0UEwkYGhgPfQ0PFBAcDwR9FhgEfTwoKTI0Mz4vODA4MylxfS08KTV9CRgFCXF9OTguPi80LSk0MjN9CRgFCXF9Lj4yLzh9FBMJGBoYD30ZGBscCBEJfW1xfS08PjY8OjgCMzwwOH0JGAUJcX08LS0CMzwwOH0JGAUJcX0vMik8KTQyM30UEwkYGhgPfRkYGxwIEQl9bXF9PjIzKTgzKQIpJC04fRQTCRgaGA99GRgbHAgRCX1tcX0uKTwpKC59FBMJGBoYD30ZGBscCBEJfW1xfSgtMTI8OQIpNDA4fRQTCRgaGA99GRgbHAgRCX1tcX0uNTwvOCkyfRQTCRgaGA99GRgbHAgRCX1tcX0vOCkvNDgufRQTCRgaGA99GRgbHAgRCX1tcX04MzkCKTQwOH0UEwkYGhgPfRkYGxwIEQl9bXF9KDM0LCg4NDl9FBMJGBoYD30ZGBscCBEJfW1xfTA5aH0JGAUJcX0uMy4CKTgwLTE8KTh9CRgFCXF9LTE8JDgvAigvMX0JGAUJcX00MDoCKC8xfQkYBQlxfSs0OTgyAigvMX0JGAUJcX05KC88KTQyM30UEwkYGhgPfRkYGxwIEQl9bXQ="));
	}

	/**
	 * Runs five statements and then calls onCreate on the same handle. The five statements must
	 * leave the database in a state where every one of onCreate's statements can succeed again.
	 * SQLiteOpenHelper only calls this when the stored version differs from the 1 passed to super.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		database.execSQL(AppUtils.decodeString("JARcKFWURBAcJAGUMA2UAHQwWERZlIiQoIDY="));
		database.execSQL(AppUtils.decodeString("eLjglOko+KygmL0ojLEovMiM5PjlKGA8JBQcHCwQOGQUMHg=="));
		database.execSQL(AppUtils.decodeString("hIzUoN0czJiUrIkcuIUciPy40MzRHBQIPBhEOCBU="));
		database.execSQL(AppUtils.decodeString("5fmh1ahpue3h2fxpzfBp/YnNpbmkaSUpfWVNbVklVXE4="));
		database.execSQL(AppUtils.decodeString("GDBoHGGgcCQoEDWgBDmgNEAEbHBtoOyApOi0="));
		this.onCreate(database);
	}

}
