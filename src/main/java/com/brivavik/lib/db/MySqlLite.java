/*
 * Opens the app's SQLite database file and creates the push notification table from that model's
 * own create statement. Any version change, up or down, drops the table and recreates it empty.
 */
package com.brivavik.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivavik.lib.pushnotification.PushNotification;

/**
 * Local Database Class
 *
 */
public class MySqlLite extends SQLiteOpenHelper {
	private static final String TAG = "DbHelper";

	private static final String DB_NAME = "brivavik.db";
	/**
	 * Changing this number makes the next open run onUpgrade or onDowngrade, which discards every
	 * stored row.
	 */
	private static final int DB_VERSION = 1;

	public MySqlLite(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(new PushNotification().getCreateQuery());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(new PushNotification().getDropQuery());

		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
		db.execSQL(new PushNotification().getDropQuery());

		onCreate(db);
	}
}
