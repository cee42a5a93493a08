/*
 * Holds the SQL schema of the messages table, with column names in MessagesEntry and create and
 * drop statements built from them for AppDbHelper.
 */
package com.ixdetix.model;

import android.provider.BaseColumns;

public class MessegesTable {

	public static final String TEXT_TYPE = " TEXT";
	public static final String INTEGER_TYPE = " INTEGER";
	public static final String REAL_TYPE = " REAL";
	public static final String COMMA_SEP = ",";

	/**
	 * _ID aliases the rowid and is assigned automatically. timestamp is TEXT, so sorting by it
	 * compares strings, not numbers. is_me and is_enabled are INTEGER flags because SQLite has no
	 * boolean type.
	 */
	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + MessagesEntry.TABLE_NAME + " ("
			+ MessagesEntry._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP
			+ MessagesEntry.CHANNEL_NAME + TEXT_TYPE + COMMA_SEP
			+ MessagesEntry.USER_ID + TEXT_TYPE + COMMA_SEP
			+ MessagesEntry.SENDER + TEXT_TYPE + COMMA_SEP
			+ MessagesEntry.SENDER_MEDAL_TYPE + TEXT_TYPE + COMMA_SEP
			+ MessagesEntry.CONTENT + TEXT_TYPE + COMMA_SEP
			+ MessagesEntry.TIMESTAMP + TEXT_TYPE + COMMA_SEP
			+ MessagesEntry.IS_ME + INTEGER_TYPE + COMMA_SEP
			+ MessagesEntry.IS_ENABLED + INTEGER_TYPE
			+ " )";

	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + MessagesEntry.TABLE_NAME;

	abstract class MessagesEntry implements BaseColumns {
		public static final String TABLE_NAME = "messages";

		/**
		 * These names differ from the Channels columns: "channelname" and "userid" here,
		 * "channel_name" and "channelid" there. Joins must use each table's own constant.
		 */
		public static final String CHANNEL_NAME = "channelname";
		public static final String USER_ID = "userid";
		public static final String SENDER = "sender";
		public static final String SENDER_MEDAL_TYPE = "sendermedaltype";
		public static final String CONTENT = "content";
		public static final String TIMESTAMP = "timestamp";
		public static final String IS_ME = "is_me";
		public static final String IS_ENABLED = "is_enabled";
	}
}
