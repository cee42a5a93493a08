package com.ixdetix.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local SQLite database. The schema is the six table classes, created in the order
 * shown.
 */
public class AppDbHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database version.
	private static final int DATABASE_VERSION = 38;
	/**
	 * This is the on-disk file name. Changing it opens a new empty database, and the old file
	 * stays behind untouched.
	 */
	private static final String DATABASE_NAME = "aniolstrozchat.db";

	public AppDbHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// users
		db.execSQL(UsersTable.SQL_CREATE_ENTRIES);
		// channels
		db.execSQL(ChannelsTable.SQL_CREATE_ENTRIES);
		// messages
		db.execSQL(MessegesTable.SQL_CREATE_ENTRIES);
		// History
		db.execSQL(HistoryTable.SQL_CREATE_ENTRIES);
		// Notes
		db.execSQL(NotesTable.SQL_CREATE_ENTRIES);
		// Flash cards
		db.execSQL(FlashCardsTable.SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Discard all data and start over
		// users
		db.execSQL(UsersTable.SQL_DELETE_ENTRIES);
		// channels
		db.execSQL(ChannelsTable.SQL_DELETE_ENTRIES);
		// messages
		db.execSQL(MessegesTable.SQL_DELETE_ENTRIES);
		// History
		db.execSQL(HistoryTable.SQL_DELETE_ENTRIES);
		// Notes
		db.execSQL(NotesTable.SQL_DELETE_ENTRIES);
		// Flash cards
		db.execSQL(FlashCardsTable.SQL_DELETE_ENTRIES);
		// Recreating after the drops means any version bump ends with the current schema, whatever
		// oldVersion was. Every stored row is lost.
		onCreate(db);
	}

	@Override
	public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// The base implementation throws when the device holds a higher version, so lowering
		// DATABASE_VERSION makes opening fail.
		super.onDowngrade(db, oldVersion, newVersion);
	}
}
