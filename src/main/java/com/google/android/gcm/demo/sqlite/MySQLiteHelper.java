/*
 * Supplies the SQLite database that holds push messages: the framework opens the file named below
 * and, only when the file does not exist yet, calls onCreate to build the single message table.
 */
package com.google.android.gcm.demo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's message database and creates tbl_gcm_message.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "gcm_message.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every column but id is text; the autoincrement key gives each saved row a new id that is
	 * never reused after deletes.
	 */
	private static final String DATABASE_CREATE = "create table tbl_gcm_message ("
			+ "id integer primary key autoincrement, date_time text, "
			+ "message text, title text, sender text);";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only schema
	}
}
