/*
 * Holds the SQL schema of the History table. It uses the same channel columns as Channels plus two
 * integer flags. ChannelsEntry supplies the column names, and AppDbHelper runs the create and drop
 * statements.
 */
package com.ixdetix.model;

import android.provider.BaseColumns;

public class HistoryTable {
	public static final String TEXT_TYPE = " TEXT";
	public static final String INTEGER_TYPE = " INTEGER";
	public static final String REAL_TYPE = " REAL";
	public static final String COMMA_SEP = ",";

	/**
	 * Unlike Channels, _ID here is INTEGER PRIMARY KEY, so rows are keyed by an automatic id and
	 * the same channel_name may appear many times. channel_usercount is TEXT here but INTEGER in
	 * Channels. The two flag columns are INTEGER because SQLite has no boolean type.
	 */
	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + HistoryEntry.TABLE_NAME + " ("
			+ HistoryEntry._ID + INTEGER_TYPE + " PRIMARY KEY" + COMMA_SEP
			+ HistoryEntry.CHANNEL_ID + TEXT_TYPE + COMMA_SEP
			+ HistoryEntry.CHANNEL_NAME + TEXT_TYPE + COMMA_SEP
			+ HistoryEntry.CHANNEL_TYPE + TEXT_TYPE + COMMA_SEP
			+ HistoryEntry.CHANNEL_GROUP + TEXT_TYPE + COMMA_SEP
			+ HistoryEntry.CHANNEL_MAXUSERS + TEXT_TYPE + COMMA_SEP
			+ HistoryEntry.CHANNEL_TO_DISABLE + INTEGER_TYPE + COMMA_SEP
			+ HistoryEntry.CHANNEL_IS_ENABLED + INTEGER_TYPE + COMMA_SEP
			+ HistoryEntry.CHANNEL_TOPIC + TEXT_TYPE + COMMA_SEP
			+ HistoryEntry.CHANNEL_USERCOUNT + TEXT_TYPE
			+ " )";

	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + HistoryEntry.TABLE_NAME;

	abstract class HistoryEntry implements BaseColumns {
		public static final String TABLE_NAME = "History";

		/**
		 * These strings match those in ChannelsEntry, so both tables share column names and a
		 * query against either can use the same names.
		 */
		public static final String CHANNEL_ID = "channelid";
		public static final String CHANNEL_NAME = "channel_name";
		public static final String CHANNEL_TYPE = "channel_type";
		public static final String CHANNEL_GROUP = "channel_group";
		public static final String CHANNEL_MAXUSERS = "channel_maxusers";
		public static final String CHANNEL_TO_DISABLE = "channel_to_disable";
		public static final String CHANNEL_IS_ENABLED = "channel_is_enabled";
		public static final String CHANNEL_TOPIC = "channel_topic";
		public static final String CHANNEL_USERCOUNT = "channel_usercount";
	}
}
