/*
 * Holds the SQL schema of the Users table, keyed by user and channel together. Column names live
 * in UsersEntry, and AppDbHelper runs the create and drop statements.
 */
package com.ixdetix.model;

import android.provider.BaseColumns;

public class UsersTable {
	public static final String TEXT_TYPE = " TEXT";
	public static final String INTEGER_TYPE = " INTEGER";
	public static final String REAL_TYPE = " REAL";
	public static final String COMMA_SEP = ",";

	/**
	 * The key is declared at table level as (userid, channelname), so one user can have one row
	 * per channel and a repeated pair conflicts. As a result _ID is a plain INTEGER, not a rowid
	 * alias. The statement ends "medaltype INTEGER, PRIMARY KEY(userid,channelname) )".
	 */
	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + UsersEntry.TABLE_NAME + " ("
			+ UsersEntry._ID + INTEGER_TYPE + COMMA_SEP
			+ UsersEntry.USER_ID + TEXT_TYPE + COMMA_SEP
			+ UsersEntry.CHANNEL_NAME + TEXT_TYPE + COMMA_SEP
			+ UsersEntry.NICKNAME + TEXT_TYPE + COMMA_SEP
			+ UsersEntry.STATUS + TEXT_TYPE + COMMA_SEP
			+ UsersEntry.ROLE + TEXT_TYPE + COMMA_SEP
			+ UsersEntry.MEDAL_TYPE + INTEGER_TYPE + ", PRIMARY KEY(" 
			+ UsersEntry.USER_ID + ","
			+ UsersEntry.CHANNEL_NAME
			+ ")"
			+ " )";

	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + UsersEntry.TABLE_NAME;

	abstract class UsersEntry implements BaseColumns {
		public static final String TABLE_NAME = "Users";

		/**
		 * userid and channelname use the same literals as the messages table columns.
		 */
		public static final String USER_ID = "userid";
		public static final String CHANNEL_NAME = "channelname";
		public static final String NICKNAME = "nickname";
		public static final String STATUS = "status";
		public static final String ROLE = "role";
		public static final String MEDAL_TYPE = "medaltype";
	}
}
