/*
 * Stores push messages in the SQLite table tbl_gcm_message and reads them back as GcmMessage
 * objects. Callers build it with a Context, call open() before any save, delete or get, and call
 * close() when done, because the database field stays null until open() runs. get returns the
 * newest rows first by descending id, capped by a limit string, and each row is mapped by column
 * position.
 */
package com.google.android.gcm.demo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mk.gold.sms.GcmMessage;

import java.util.ArrayList;
import java.util.List;

public class GcmMessageDataSource {

	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * Column order here fixes the indexes cursorToGcmMessage reads: 0 id, 1 date_time, 2 message,
	 * 3 title, 4 sender, so reordering this array means changing those indexes too.
	 */
	private String[] allColumns = { "id",
			"date_time", "message", "title", "sender"};
	private static final String  tag = "GcmMessageDataSource";

	public GcmMessageDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		dbHelper.onOpen(database);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void save(String dateTime,String msg, String sender , String title) {
		ContentValues values = new ContentValues();
		values.put("date_time", dateTime);
		values.put("message", msg);
		values.put("sender", sender);
		values.put("title",title);
		database.insert("tbl_gcm_message", null,
				values);
	}
	
	public void deleteall() {
		database.delete("tbl_gcm_message", null, null);
	}
	
	 public void delete(String beforeDate) {
		 Log.i(tag, "delete:beforeDate:"+beforeDate);
		 // Rows are compared through SQLite datetime() as text, so beforeDate must be in a form
		 // datetime() parses, such as the yyyy-MM-dd HH:mm:ss pattern GCMIntentService stores.
		 database.delete("tbl_gcm_message", " datetime(date_time) < ?", new String[] { beforeDate });
	  }

	 
	 public List<GcmMessage> get(String maxrecord ) {
		    List<GcmMessage> gcmMessages = new ArrayList<GcmMessage>();

		    // maxrecord is passed as the SQL LIMIT text; for example "20" yields at most the 20
		    // rows with the highest ids.
		    Cursor cursor = database.query("tbl_gcm_message",allColumns, null, null, null, null,  "id DESC",maxrecord);

		    // On an empty table moveToFirst leaves the cursor past the end, so the loop is skipped
		    // and an empty list is returned.
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	GcmMessage gcmMessage = cursorToGcmMessage(cursor);
		    	gcmMessages.add(gcmMessage);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return gcmMessages;
		  }

	
	  private GcmMessage cursorToGcmMessage(Cursor cursor) {
		  GcmMessage gcmMessage = new GcmMessage();
		  gcmMessage.setId(cursor.getInt(0));
		  gcmMessage.setDateTime(cursor.getString(1));
		  gcmMessage.setMessage(cursor.getString(2));
		  gcmMessage.setTitle(cursor.getString(3));
		  gcmMessage.setSender(cursor.getString(4));
		  return gcmMessage;
	  }
}
