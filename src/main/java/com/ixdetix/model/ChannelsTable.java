/*
 * Holds the SQL schema of the Channels table. Column names live in ChannelsEntry, and the create
 * and drop statements are assembled from them with the type fragments. AppDbHelper runs
 * SQL_CREATE_ENTRIES in onCreate and SQL_DELETE_ENTRIES when upgrading.
 */
package com.ixdetix.model;

import android.provider.BaseColumns;

public class ChannelsTable {
	/**
	 * Each type fragment starts with a space so it can be appended straight after a column name.
	 */
	public static final String TEXT_TYPE = " TEXT";
	public static final String INTEGER_TYPE = " INTEGER";
	public static final String REAL_TYPE = " REAL";
	public static final String PRIMARY_KEY = " PRIMARY KEY";
	public static final String NOT_NULL = " NOT NULL";
	public static final String COMMA_SEP = ",";

	/**
	 * The primary key is channel_name, so a second row with the same name conflicts, and a NOT
	 * NULL name is required. _ID is a plain INTEGER column, so SQLite does not fill it in
	 * automatically. The result begins "CREATE TABLE Channels (_id INTEGER,channelid
	 * TEXT,channel_name TEXT PRIMARY KEY NOT NULL,".
	 */
	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + ChannelsEntry.TABLE_NAME + " ("
			+ ChannelsEntry._ID + INTEGER_TYPE + COMMA_SEP
			+ ChannelsEntry.CHANNEL_ID + TEXT_TYPE + COMMA_SEP
			+ ChannelsEntry.CHANNEL_NAME + TEXT_TYPE + PRIMARY_KEY + NOT_NULL + COMMA_SEP
			+ ChannelsEntry.CHANNEL_TYPE + TEXT_TYPE + COMMA_SEP
			+ ChannelsEntry.CHANNEL_GROUP + TEXT_TYPE + COMMA_SEP
			+ ChannelsEntry.CHANNEL_MAXUSERS + TEXT_TYPE + COMMA_SEP
			+ ChannelsEntry.CHANNEL_TOPIC + TEXT_TYPE + COMMA_SEP
			+ ChannelsEntry.CHANNEL_USERCOUNT + INTEGER_TYPE
			+ " )";

	/**
	 * IF EXISTS lets the upgrade path drop the table even when it was never created.
	 */
	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + ChannelsEntry.TABLE_NAME;

	/**
	 * _ID comes from BaseColumns; the other strings are the column names stored on disk.
	 */
	abstract class ChannelsEntry implements BaseColumns {
		public static final String TABLE_NAME = "Channels";

		public static final String CHANNEL_ID = "channelid";
		public static final String CHANNEL_NAME = "channel_name";
		public static final String CHANNEL_TYPE = "channel_type";
		public static final String CHANNEL_GROUP = "channel_group";
		public static final String CHANNEL_MAXUSERS = "channel_maxusers";
		public static final String CHANNEL_TOPIC = "channel_topic";
		public static final String CHANNEL_USERCOUNT = "channel_usercount";
	}
}
