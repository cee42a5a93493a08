/*
 * Holds the SQL schema of the Notes table, with column names in NotesEntry and create and drop
 * statements built from them for AppDbHelper.
 */
package com.ixdetix.model;

import android.provider.BaseColumns;

public class NotesTable {
	public static final String TEXT_TYPE = " TEXT";
	public static final String INTEGER_TYPE = " INTEGER";
	public static final String REAL_TYPE = " REAL";
	public static final String COMMA_SEP = ",";

	/**
	 * _ID aliases the rowid. noteflashcardid mirrors flashcardnoteid in FlashCards, but no
	 * constraint links the two, so the code that writes them must keep both sides consistent.
	 */
	public static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + NotesEntry.TABLE_NAME + " ("
			+ NotesEntry._ID + INTEGER_TYPE + " PRIMARY KEY"
			+COMMA_SEP
			+ NotesEntry.NOTE_TITLE + TEXT_TYPE + COMMA_SEP
			+ NotesEntry.NOTE_CONTENT + TEXT_TYPE + COMMA_SEP
			+ NotesEntry.NOTE_TIME + TEXT_TYPE + COMMA_SEP
			+ NotesEntry.NOTE_FLASH_CARD_ID + INTEGER_TYPE + COMMA_SEP
			+ NotesEntry.NOTE_PRIORITY + INTEGER_TYPE
			+ " )";

	public static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + NotesEntry.TABLE_NAME;

	abstract class NotesEntry implements BaseColumns {
		public static final String TABLE_NAME = "Notes";

		/**
		 * Queries should use these constants, not retyped literals, because the stored names must
		 * match exactly.
		 */
		public static final String NOTE_TITLE = "notetitle";
		public static final String NOTE_CONTENT = "noteconent";
		public static final String NOTE_TIME = "notetime";
		public static final String NOTE_FLASH_CARD_ID = "noteflashcardid";
		public static final String NOTE_PRIORITY = "notepriority";
	}
}
