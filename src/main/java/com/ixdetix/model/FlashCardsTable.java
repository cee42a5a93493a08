/*
 * Holds the SQL schema of the FlashCards table, with column names in FlashCardsEntry and create
 * and drop statements built from them for AppDbHelper.
 */
package com.ixdetix.model;

import android.provider.BaseColumns;

public class FlashCardsTable {
	public static final String TEXT_TYPE = " TEXT";
	public static final String INTEGER_TYPE = " INTEGER";
	public static final String REAL_TYPE = " REAL";
	public static final String COMMA_SEP = ",";

	/**
	 * "_id INTEGER PRIMARY KEY" makes _ID an alias of SQLite's rowid, so an insert without an id
	 * receives the next free one. flashcardnoteid is a plain integer with no constraint tying it
	 * to the Notes table.
	 */
	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + FlashCardsEntry.TABLE_NAME + " ("
			+ FlashCardsEntry._ID + INTEGER_TYPE + " PRIMARY KEY"
			+COMMA_SEP
			+ FlashCardsEntry.FLASH_CARD_CONTENT + TEXT_TYPE + COMMA_SEP
			+ FlashCardsEntry.FLASH_CARD_TIME + TEXT_TYPE + COMMA_SEP
			+ FlashCardsEntry.FLASH_CARD_NOTE_ID + INTEGER_TYPE + COMMA_SEP
			+ FlashCardsEntry.FLASH_CARD_ALARM_CONFIG + TEXT_TYPE
			+ " )";

	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + FlashCardsEntry.TABLE_NAME;

	abstract class FlashCardsEntry implements BaseColumns {
		public static final String TABLE_NAME = "FlashCards";

		/**
		 * Changing any of these literals changes the schema. Existing databases only pick up the
		 * change after AppDbHelper's version is raised, which drops and recreates every table and
		 * loses all their data.
		 */
		public static final String FLASH_CARD_CONTENT = "flashcardconent";
		public static final String FLASH_CARD_TIME = "flashcardtime";
		public static final String FLASH_CARD_NOTE_ID = "flashcardnoteid";
		public static final String FLASH_CARD_ALARM_CONFIG = "flashcardalarmconfig";
	}
}
