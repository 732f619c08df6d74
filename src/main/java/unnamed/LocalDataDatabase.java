/*
 * Keeps key-addressed records in a local SQLite database through one shared static connection, and
 * every public method is static. A LocalDataDatabase must be constructed once before any static
 * call, because the constructor stores the Context that getDatabase later uses to open the handle.
 * Writes build SQL text by joining decoded fragments with values passed through escapeSql. The
 * insert methods call exists first to choose between two statements for the same key. loadRecord
 * copies one matching row into a Bundle, and close drops the shared handle so the next call
 * reopens it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

public final class LocalDataDatabase extends SQLiteOpenHelper {

	/**
	 * Shared handle, opened lazily by getDatabase and set back to null by close.
	 */
	private static SQLiteDatabase database;
	/**
	 * Set by the constructor and read by getDatabase, so it must be non-null before the first
	 * static call.
	 */
	private static Context appContext;
	private static final String dbName = StringDecoder.decodeString("HI2kjJQ==");   
	/**
	 * SQLiteOpenHelper compares schema version 1 with the file to decide whether onCreate or
	 * onUpgrade runs. Each new instance overwrites the static appContext.
	 */
	public LocalDataDatabase(final Context context) {
		super(context, dbName, null, 1);
		appContext = context;
	}  

	/**
	 * Synchronized so that concurrent first calls create only one helper and one writable handle.
	 * Later calls return the cached handle.
	 */
	private static synchronized SQLiteDatabase getDatabase() { 
		if (database == null) {
			database = new LocalDataDatabase(appContext).getWritableDatabase();
			database.setLockingEnabled(true);
		}
		return database;
	}
	// 拼入SQL字符串常量前转义单引号
	private static String escapeSql(final String value){
		// Doubles each single quote so a value stays inside the quoted literal that callers close
		// with a trailing quote; for example, O'Brien becomes O''Brien. Null stays null, and Java
		// concatenation then writes the text null into the SQL.
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * Runs its statement without checking exists, unlike deleteIfExists and the typed deletes. Any
	 * SQL error reaches the caller.
	 */
	public static void deleteByKey(final String key){
		getDatabase().execSQL(StringDecoder.decodeString("qGhsSGwobXhgMERNeGhEJEBIRHxpeCRYbDBteDh8dFR8ZGyEQHxMbQ1k=") + escapeSql(key)  + "'");
	}
	public static void insertRecord(final String key, final String data_num, final String data_lvl, final String data_status,
			final int data_duration, final int data_errcode, final String data_content)
	{
		// An existing key gets the short statement carrying only data_duration and the key. A new
		// key gets the full statement with every field, the literal 1 and data_errcode. The exists
		// check and the write are separate calls, not one transaction.
		final String sql = exists(key) ? StringDecoder.decodeString("BOD0pLDkobSkiOiMhIiwpbT4oOW0+OSw5OD5tcG18YW0uIiA9ISg5KClwbQ==") 
				+ data_duration + StringDecoder.decodeString("yVgEeEwQTVgYXFR0XERMpGBcbE1ZLVlE=") + escapeSql(key) + "'" :
					StringDecoder.decodeString("3VVJPWU5IHFVSSFMcWFNLUlBTXVgcFExdX1ddW1ljUl1RWRAcXUxMY1JdUVkQHFVfU1IQHElOUBAcT0hdSElPEBxfU1FMUFlIWVgQHEhTSF1QEBxQU1taTlNREBxaVVBZTF1IVBVKXVBJWU8UGw==") + escapeSql(key) + "', '"
					+ escapeSql(data_num) + "','" + escapeSql(data_lvl) + "','" + escapeSql(data_status) + "',1, " + data_duration + "," + data_errcode + StringDecoder.decodeString("8GxBYQ19SRQ==") + "|','"
					+ escapeSql(data_content) + "')";

		getDatabase().execSQL(sql);
	}
	public static void insertTypedRecord(final String key, final String data_num, final String data_lvl, final String data_status,
			final int data_duration, final String data_content)
	{
		// Same check-then-choose flow as insertRecord, but the existing-key statement carries only
		// the key. The new-key statement uses the literal 2 where insertRecord uses 1, and
		// data_duration is written in two positions.
		final String sql = exists(key) ? StringDecoder.decodeString("mFxIGAxYHQgYNFQwODQMGQhEHFkIRFgMWFxFCX0JQTkIBDQ8SDgcWBwZfFg0WAw5CFQoHEAdCEgMBCQMFBz0MAw8HQl9CRQ==") 
				+ escapeSql(key) + "'" :
					StringDecoder.decodeString("VMDcqPCsteTA3LTZ5PTYuNzU2OD15cSk4OjI4PjwGNzg0PHV5OCkpBjc4NDx1eTA6Njd1eSwrNXV5Ki04LSwqdXk6NjQpNTwtPD11eS02LTg1dXk1Nj4/KzY0dXk/MDU8KTgtMXA=") + "values('" +
					escapeSql(key) + "', '" + escapeSql(data_num) + "','" + escapeSql(data_lvl) + "','" + escapeSql(data_status) + "',2, " + data_duration + ","
					+ data_duration + StringDecoder.decodeString("8GxBYQ19SRQ==") + "|','" + escapeSql(data_content) + "')";

		getDatabase().execSQL(sql);
	}
	public static void insertDetailedRecord(final String key, final String data_num, final String data_lvl, final String data_status,
			final int data_value, final String data_fn, final String data_rm)
	{
		// Any failure here, including one from exists, is printed and swallowed, so the caller
		// cannot tell whether the row was written.
		try{
			// An existing key gets a statement carrying data_fn and the key. A new key reuses
			// insertRecord's full insert prefix, with data_value quoted as text and two literal
			// zeros before data_fn and data_rm.
			final String sql = exists(key) ? StringDecoder.decodeString("aGx4KDxoLTgoBGQACAQ8KTh0LGk4CAQkIHAEDU05J") 
					+ escapeSql(data_fn) + StringDecoder.decodeString("xUFcAHxIFElcHFhQcFhASKBkWGhJXSldQ") + escapeSql(key) + "'" :
						StringDecoder.decodeString("3VVJPWU5IHFVSSFMcWFNLUlBTXVgcFExdX1ddW1ljUl1RWRAcXUxMY1JdUVkQHFVfU1IQHElOUBAcT0hdSElPEBxfU1FMUFlIWVgQHEhTSF1QEBxQU1taTlNREBxaVVBZTF1IVBVKXVBJWU8UGw==") + escapeSql(key) + "', '"
						+ escapeSql(data_num) + "','" + escapeSql(data_lvl) + "','" + escapeSql(data_status) + "','" + data_value + "', 0,0,'" + escapeSql(data_fn) + "','" + escapeSql(data_rm) + "')";
			getDatabase().execSQL(sql);
		}catch(final Exception e){
			e.printStackTrace();
		}
	}
	public static void deleteIfExists(final String key){
		// Both the lookup and the delete sit in a try whose catch is empty, so errors go
		// unreported.
		try{
			if(exists(key)){
				final String sql = StringDecoder.decodeString("1S05aX0pbHlpRSVBSUV9aHk1bSh5NSl9KS00eAx4OEh5dUVNOUltKW1oDSlFKX1IeSVZbTFseTl9dVV9ZW2FQX1NbHgMeGQ==") + escapeSql(key) + "'";
				getDatabase().execSQL(sql);
			}
		}catch(final Exception e){

		}
	}
	public static void deleteTypedKey(final String key){
		if(exists(key)){
			// Runs only when exists finds the key. The literal 4 is spliced between two decoded
			// fragments; the second is the same fragment insertRecord uses before the key.
			final String sql = StringDecoder.decodeString("dHhsPCh8OSw8EHAUHBAoPSxgOH0sYHwofHhhLVks=") + "4" + StringDecoder.decodeString("yVgEeEwQTVgYXFR0XERMpGBcbE1ZLVlE=") + escapeSql(key) + "'";
			getDatabase().execSQL(sql);
		}
	}
	public static void deleteOtherTypedKey(final String key){
		if(exists(key)){
			// Runs only when exists finds the key. Unlike deleteIfExists, SQL errors reach the
			// caller.
			final String sql = StringDecoder.decodeString("FPDktKD0saS0mPiclJigtaTosPWk6PSg9PDppdGl6ZWkqJiQ5JSw9LC10PSY9KCVpPiEsOyxpOSgqIiguLBYnKCQsaXRpbg==") + escapeSql(key) + "'";
			getDatabase().execSQL(sql);
		}
	}
	public static boolean exists(final String key){
		// loadRecord builds exactly the same query text, so exists is true exactly when loadRecord
		// would find a row.
		final String sql = StringDecoder.decodeString("APSsiKy06bmRuKDwhI24qITkgIiEvKm45Jis8K24+Ly0lLykrESAvIytuc25p") + escapeSql(key) + "'";
		final Cursor cursor = getDatabase().rawQuery(sql, null);  
		// moveToNext is true when the query returns at least one row, and the cursor is closed on
		// both paths.
		final boolean ret = cursor.moveToNext();
		if(ret){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	public static Bundle loadRecord(final String key)
	{
		// Stays null when no row matches or when the query throws, so callers must handle null.
		Bundle bundle = null;
		final String sql = StringDecoder.decodeString("APSsiKy06bmRuKDwhI24qITkgIiEvKm45Jis8K24+Ly0lLykrESAvIytuc25p") + escapeSql(key) + "'";
		try{
			final Cursor cursor = getDatabase().rawQuery(sql, null);  
			// Only the first matching row is read. Columns 0 to 8 are copied by position, so the
			// table's column order must match these getString and getInt calls.
			if(cursor.moveToNext())
			{
				bundle = new Bundle();
				bundle.putString(StringDecoder.decodeString("1Tl9dVV9ZW2FQX1Nb"), cursor.getString(0));
				bundle.putString(StringDecoder.decodeString("5W0pKZVRbV18="), cursor.getString(1));
				bundle.putString(StringDecoder.decodeString("RND4yMw=="), cursor.getString(2));
				bundle.putString(StringDecoder.decodeString("nFBMN"), cursor.getString(3));
				bundle.putInt(StringDecoder.decodeString("PLCs+Kyos"), cursor.getInt(4));
				bundle.putInt(StringDecoder.decodeString("VOjY0KTU8LTw9"), cursor.getInt(5));
				bundle.putInt(StringDecoder.decodeString("RKTIpPDE="), cursor.getInt(6));
				bundle.putString(StringDecoder.decodeString("BKz8iIA=="), cursor.getString(7));
				bundle.putString(StringDecoder.decodeString("NJygtJDEgNSk="), cursor.getString(8));
			}
			else
			{
				bundle = null;
			}
			cursor.close();
		}catch(final Exception e){
			e.printStackTrace();
		}
		return bundle;
	}

	@Override  
	public final void close() {
		try{
			// getDatabase opens the handle if it is not open yet, so this branch runs unless
			// opening fails. Clearing the static afterwards makes the next static call open a
			// fresh handle. Exceptions are ignored.
			if(getDatabase() != null) 
			{
				getDatabase().close();
				database = null;
			}
		}catch(final Exception e){

		}
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// Runs the decoded schema statement once, when SQLiteOpenHelper finds no existing
		// database.
		final String sql = StringDecoder.decodeString("oIzIlITQlQDQhIiwlQCkmQC4vNEAlOCkzNDNABA8XDgwPAQRASBABAwsBBwU/DgENBUAWARIDCAESSFNSSUAODxRADhUMDEAEBQYBFQwUQEdHTAEQED8OAQ0FQBYBEgMIARJIU1JJQA4PFEAOFQwMQAQFBgEVDBRAR0dMCQMPDkAWARIDCAESSFNSSUAODxRADhUMDEAEBQYBFQwUQEdHTBUSDEAWARIDCAESSFNSSUAODxRADhUMDEAEBQYBFQwUQEdHTBMUARQVE0AJDhRIUUlADg8UQA4VDAxABAUGARUMFEBVTAMPDRAMBRQFBEAJDhRASFFRSUAODxRADhUMDEAEBQYBFQwUQFBMFA8UAQxACQ4USFFRSUAODxRADhUMDEAEBQYBFQwUQEdQR0wMDwcGEg8NQDQlODRMBgkMBRABFAhAFgESAwgBEkhRUlhJQA4PFEAOFQwMQAQFBgEVDBRAR0dJ");
		db.execSQL(sql);
	}
	@Override

	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Runs one decoded statement and then the same statement text that onCreate uses, whatever
		// oldVersion and newVersion are.
		final String sql = StringDecoder.decodeString("HAxUIF2cTBgULAmcOAWcCHw4UExRnIygwKSsoJiM=");
		db.execSQL(sql);
		final String sql2 = StringDecoder.decodeString("oIzIlITQlQDQhIiwlQCkmQC4vNEAlOCkzNDNABA8XDgwPAQRASBABAwsBBwU/DgENBUAWARIDCAESSFNSSUAODxRADhUMDEAEBQYBFQwUQEdHTAEQED8OAQ0FQBYBEgMIARJIU1JJQA4PFEAOFQwMQAQFBgEVDBRAR0dMCQMPDkAWARIDCAESSFNSSUAODxRADhUMDEAEBQYBFQwUQEdHTBUSDEAWARIDCAESSFNSSUAODxRADhUMDEAEBQYBFQwUQEdHTBMUARQVE0AJDhRIUUlADg8UQA4VDAxABAUGARUMFEBVTAMPDRAMBRQFBEAJDhRASFFRSUAODxRADhUMDEAEBQYBFQwUQFBMFA8UAQxACQ4USFFRSUAODxRADhUMDEAEBQYBFQwUQEdQR0wMDwcGEg8NQDQlODRMBgkMBRABFAhAFgESAwgBEkhRUlhJQA4PFEAOFQwMQAQFBgEVDBRAR0dJ");
		db.execSQL(sql2);
	}

}
