/*
 * Stores messages as GameTask rows in a second SQLite database through one lazily opened static
 * handle, using the Context from Application.getContext(). Every query starts from selectPrefix,
 * and readMessage relies on its column order to rebuild a GameTask and its User. saveMessage is
 * the write entry point. It looks for an earlier message, first by uid and type, then by uid, icon
 * and msgTo. Depending on what it finds and the time gap, it inserts a row, runs an update, or
 * does nothing. Cursors and statements are passed to GameDatabase helpers in finally blocks.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.model.GameTask;
import com.ralvera.ilovevideo.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MessageDatabase extends SQLiteOpenHelper {

	private static SQLiteDatabase database;
	/**
	 * Every query built from this takes uid as its first bound argument and the current time in
	 * seconds as its second. Its result columns must match the 18 positions readMessage reads.
	 */
	private static final String selectPrefix = StringDecoder.decodeString("TKD43PjgvezI/d3s2KDwELyIrPnd7Nig8BC8yLzc+d3s4NDUvPjUvd3srOjgwOjw+FTo2Pnd7LzI2Pnd7KDM0LAQoLyI3Pnd7PSkyPjU/BC4yP3d7NTI4MHd7Mjg0d3s1OjY+d3s1NC8yPSJ3ezM0LDc0NTx3ezI1Lz4pLTo3d3ssPjI8My93ey4pN3d7KC86Lz53ezgpPjovPgQvMjY+ez0pNDZ7Nig8eywzPik+e3M2IgQuMj9ma3s0KXs2IgQuMj9mZHJ7OjU/ez8uKTI1PGVkezo1P3s=");
	private static final String dbName = StringDecoder.decodeString("5VxReWA==");

	/**
	 * Maps message type names to integer codes; code 5 is not assigned. Because this is a raw
	 * HashMap, values come back as Integer objects that need a cast.
	 */
	public static final HashMap msgTypeCodes = new HashMap();
	static{
		msgTypeCodes.put("Msg_UserNotify", 1);
		msgTypeCodes.put("Msg_GameHighscore", 2);
		msgTypeCodes.put("Msg_Review", 3);
		msgTypeCodes.put("Msg_Snapshot", 4);
		msgTypeCodes.put("Msg_Talk", 6);
		msgTypeCodes.put("Msg_Videoshot", 7);
		msgTypeCodes.put("Msg_GameDetail", 8);
		msgTypeCodes.put("Msg_Url", 9);
		msgTypeCodes.put("Msg_Note", 10);
		msgTypeCodes.put("Msg_GameRank", 11);
		msgTypeCodes.put("Msg_OpenBar", 12);
	}

	/**
	 * Private, so instances are only created by getDatabase. Schema version 2 sends an older
	 * database through onUpgrade.
	 */
	private MessageDatabase(final Context context) {
		super(context, dbName, null, 2);
	}

	/**
	 * Synchronized so that concurrent first calls open only one handle.
	 */
	private static synchronized SQLiteDatabase getDatabase() {
		if(database == null) {
			database = new MessageDatabase(Application.getContext()).getWritableDatabase();
			database.setLockingEnabled(true);
		}
		return database;
	}

	private static GameTask findRecentMessage(final int uid, final String icon, final String msgTo) {
		GameTask msg = null; 
		// Four placeholders are bound in order: uid, the current time in seconds, icon and msgTo.
		// Only the first result row is used.
		final StringBuilder sb = new StringBuilder().append(selectPrefix).append(StringDecoder.decodeString("LLjAkHDcqNy8mfnxjIi0nYyAsLTcmLTd+fGMsMScmMWMhOmMgMSYiNyYcNyouJmMnJjAg"));
		final String args[] = {String.valueOf(uid), String.valueOf(System.currentTimeMillis()/1000), icon, msgTo};
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sb.toString(), args);
			if(cursor.moveToNext()) {
				msg = readMessage(cursor);
			}
		} finally {
			GameDatabase.closeCursor(cursor);
		}
		return msg; 
	}

	/**
	 * Reads columns by fixed position: 0 to 6 into message fields, 7 to 10 into the sender User,
	 * and 11 to 17 into the rest, with the timestamp read as a long. The cursor must already be on
	 * a row.
	 */
	private static GameTask readMessage(final Cursor cursor){
		final GameTask msg = new GameTask();
		msg.id = cursor.getInt(0);
		msg.uid = cursor.getInt(1);
		msg.icon = cursor.getString(2);
		msg.link = cursor.getString(3);
		msg.nameTo = cursor.getString(4);
		msg.msgTo = cursor.getString(5);
		msg.reviewId = cursor.getInt(6);
		msg.fromUser = new User(cursor.getInt(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
		msg.reviewScore = cursor.getInt(11);
		msg.conversationId = cursor.getInt(12);
		msg.msgStatus = cursor.getInt(13);
		msg.groupId = cursor.getInt(14);
		msg.groupIcon = cursor.getString(15);
		msg.type = cursor.getInt(16);
		msg.timestamp = cursor.getLong(17);
		return msg;
	}

	public static void markAsRead(final int conversationid){
		SQLiteStatement stmt = null;
		final String sql = StringDecoder.decodeString("CKCkgKTgpbCo+IyFsIT8rbDskKT4pbCE1EzklKHFzbC0iKGwhPysTODU8KXFz");
		try {
			stmt = getDatabase().compileStatement(sql);
			// Placeholder 1 gets the conversation id and placeholder 2 the constant 1.
			stmt.bindLong(1, conversationid);
			stmt.bindLong(2, 1);
			stmt.execute();
		} finally {
			GameDatabase.closeStatement(stmt);
		}
	}  

	public static void updateFlag(final int msgid, final int newflag){
		SQLiteStatement stmt = null;
		final String sql = StringDecoder.decodeString("VLCk9OC08eTQqPnkqPC15NzYtMD8gZGh1Ki04LTxkaHkuMTwrPHk0IAYsMD1kZnk4Nz15MD1kZg==");
		try {
			stmt = getDatabase().compileStatement(sql);
			// Placeholder 1 gets the message id and placeholder 2 the new flag value.
			stmt.bindLong(1, msgid);
			stmt.bindLong(2, newflag);
			stmt.execute();
		} finally {
			GameDatabase.closeStatement(stmt);
		}   
	}

	public static void saveMessage(final int type, 
			final int uid,
			final int fromUserId,
			final String icon,
			final String link,
			final String nameTo,
			final String msgTo,
			final int reviewId,
			final int reviewScore,
			final int conversationid,
			final int msgStatus,
			final int groupid,
			final String groupIcon,
			final long timestamp){

		// Looks first for a message with this uid and type, then for a recent one with the same
		// uid, icon and msgTo. With no match at all, the message is inserted.
		GameTask msg = findMessage(uid, type);
		if(null == msg){
			msg = findRecentMessage(uid, icon, msgTo);
			if(null == msg){
				insertMessage(type, uid, fromUserId, icon, link, nameTo, msgTo, reviewId, reviewScore, conversationid, msgStatus, groupid, groupIcon, timestamp); 
			}else if(timestamp - msg.timestamp > 1800L){//间隔超过30分钟
				final String sql = StringDecoder.decodeString("zERAZEAEQVRMHGhhVGAYSVQIdEAcQVV0YDCoAHBFIRVUaB1UYDCoAHBFISlxVFBsRVRgGEioBHAEZEEhKVRQbEVUWGhsBEBsBSEo=");
				SQLiteStatement stmt = null;
				try {
					stmt = getDatabase().compileStatement(sql);
					stmt.bindLong(1, uid);
					stmt.bindString(2, icon);
					stmt.bindString(3, msgTo);
					stmt.execute();
				} finally {
					GameDatabase.closeStatement(stmt);
				}
				insertMessage(type, uid, fromUserId, icon, link, nameTo, msgTo, reviewId, reviewScore, conversationid, msgStatus, groupid, groupIcon, timestamp); 
			}
		}else if(msg.type == 1 && timestamp - msg.timestamp > 1800L){//间隔超过30分钟
			SQLiteStatement stmt = null;
			final int id = msg.id;
			final String sql = StringDecoder.decodeString("rCA0ZHAkYXRAOGl0OGAldDgkcCRhATV0KFRgPGF0QBCIIFBlAQl0cExldFBlAQg==");
			try{
				stmt = getDatabase().compileStatement(sql);
				stmt.bindLong(1, uid);
				stmt.bindLong(2, id);
				stmt.execute();
			} finally {
				GameDatabase.closeStatement(stmt);
			}
		}

	}

	private static GameTask findMessage(final int uid, final int type) {
		GameTask msg = null; 
		// Three placeholders are bound: uid, the current time in seconds and type. Only the first
		// result row is read.
		final StringBuilder sb = new StringBuilder().append(selectPrefix).append(StringDecoder.decodeString("GJTsvFyEsdXc="));
		final String args[] = {String.valueOf(uid), String.valueOf(System.currentTimeMillis()/1000), String.valueOf(type)};
		Cursor cursor = null;
		try{
			cursor = getDatabase().rawQuery(sb.toString(), args);
			if(cursor.moveToNext()) {
				msg = readMessage(cursor);
			}
		} finally {
			GameDatabase.closeCursor(cursor);
		}
		return msg; 
	}

	public static List listMessages(final int uid){
		// The number 500 is appended to the SQL text itself rather than bound. uid and the current
		// time in seconds fill the two placeholders, and every result row becomes a GameTask in
		// query order.
		final StringBuilder sb = new StringBuilder().append(selectPrefix).append(StringDecoder.decodeString("RLik8KThgbX0SDxkYD30fBH0qODQ6NSl9GRgOHnF9KTQwOH0ZGA4efTE0MDQpfQ==")).append(500);
		final String args[] = {String.valueOf(uid), String.valueOf(System.currentTimeMillis()/1000)};
		final List msgs = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sb.toString(), args);
			while (cursor.moveToNext()) {
				msgs.add(readMessage(cursor));
			}
		} finally {
			GameDatabase.closeCursor(cursor);
		}
		return msgs;
	}

	private static void insertMessage(final int type, 
			final int uid,
			final int fromUserId,
			final String icon,
			final String link,
			final String nameTo,
			final String msgTo,
			final int reviewId,
			final int reviewScore,
			final int conversationid,
			final int msgStatus,
			final int groupid,
			final String groupIcon,
			final long timestamp){

		SQLiteStatement stmt = null;
		// The statement has 20 placeholders, bound in order below. Positions 4, 9 and 13 get fixed
		// numbers and positions 10 to 12 get empty strings instead of caller values.
		final String sql = StringDecoder.decodeString("7cXZrfWpsGHF2bHcYVUtfGBBVQWdNUVwUGFVLX2dMQUhdFBhVS19nTFFMVF0UGF5KUV1WXGdNUVwUGEhZW1NZX112WVVdFBhMUVVdFBhbV1ZMXVZMFBhLUFdPZ0tMQVRdFBhLTFlMXRQYVlFbUxQYUVtXFBhWWVVdFBhWV0xRXkEUGFxNSlFWXxQYUFdPVFdWXxQYUVZMXUpOWVQUGE9dUV9QTBQYTUpUFBhVS19nUVwUGFtKXVlMXWdMUVVdERhueXRtfWsYEAcUBxQHFAcUBxQYBxQHFAcUBxQHFBgHFAcUBxQHFAcUGAcUBxQHFAcUBxE=");
		try {
			stmt = getDatabase().compileStatement(sql);
			stmt.bindLong(1, uid);
			stmt.bindLong(2, fromUserId);
			stmt.bindString(3, icon);
			stmt.bindLong(4, -1);
			stmt.bindString(5, link);
			stmt.bindString(6, nameTo);
			stmt.bindString(7, msgTo);
			stmt.bindLong(8, reviewId);
			stmt.bindLong(9, 0);
			stmt.bindString(10, "");
			stmt.bindString(11, "");
			stmt.bindString(12, "");
			stmt.bindLong(13, 0);
			stmt.bindLong(14, reviewScore);
			stmt.bindLong(15, conversationid);
			stmt.bindLong(16, msgStatus);
			stmt.bindLong(17, groupid);
			stmt.bindString(18, groupIcon);
			stmt.bindLong(19, type);
			stmt.bindLong(20, timestamp);
			stmt.executeInsert();
		} catch(final Exception e){
			e.printStackTrace();
		}finally {
			GameDatabase.closeStatement(stmt);
		}

	}

	/**
	 * Runs four decoded statements in order on a fresh database. onUpgrade also calls this after
	 * its own statement.
	 */
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		final String sql = StringDecoder.decodeString("QHQwbHwobfgofHBIbfhcYfhARCn4bBhcNCg1+My05fnZ+Nzp+fhcQChsZGwx+DgwXEx8MB34VGwd+HwsKERcQHQwbExsQCnJ+My05ATc6fn4XEAobGRsMfhobGB8LEgp+bnJ+My05ASonLjt+fhcQChsZGwx+GhsYHwsSCn5ucn5+My05ASo3KjI7fn4KGwYKcn44LDc7MDoBKzc6fn4XEAobGRsMfhobGB8LEgp+c29yfi4/PTU/OTsQPzM7fn4KGwYKcn4qNzM7fn4KGwYKcn49MTAqOzAqfn4KGwYKcn4tNjEpAS0qJzI7fn4XEAobGRsMfhobGB8LEgp+bnJ+LSo/Kjt+fhcQChsZGwx+GhsYHwsSCn5ucn4wNz01fn4KGwYKcn43PTF+fgobBgpyfjA/Mzt+fgobBgpyfjAxKjc4J35+FxAKGxkbDH4aGxgfCxIKfm5yfjorLDcwOX5+FxAKGxkbDH4aGxgfCxIKfm5yfjYxKTIxMDl+fhcQChsZGwx+GhsYHwsSCn5ucn43MCo7LCg/Mn5+FxAKGxkbDH4aGxgfCxIKfm5yfik7Nzk2Kn5+FxAKGxkbDH4aGxgfCxIKfm5yfn4rLDJ+fgobBgpyfj0sOz8qOwEqNzM7fn4XEAobGRsMfhobGB8LEgp+bnc=");
		db.execSQL(sql);

		final String sql2 = StringDecoder.decodeString("BDh8IDBkIbQQDCQgVbQQLbQMCGW0IFQQeGR5tOCRtAgNtID4qbWUgNBI4JClk");
		db.execSQL(sql2);

		final String sql3 = StringDecoder.decodeString("0fG16fmt6H3Zxe3pnH3Z5H3Fwax96Z3Zsa2wfUksfcHEfUkxYHxdSTFhgS0ZPWhY=");
		db.execSQL(sql3);

		db.execSQL(StringDecoder.decodeString("KBxYBBRABZA0KAAEcZA0CZAoLEGQBHA0XEBdkMyEtIywwZAsKZCk3I2RsMyEtIywwbQ=="));
	}
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Runs one decoded statement and then rebuilds the schema through onCreate, for any
		// oldVersion.
		final String sql = StringDecoder.decodeString("wPCo3KFgsOTo0PVgxPlg9IDErLCtYFQsf");
		db.execSQL(sql);
		onCreate(db);
	}
}
