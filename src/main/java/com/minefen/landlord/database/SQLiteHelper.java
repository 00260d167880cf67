/*
 * Opens the local SQLite database, whose single table stores text data under a url string and
 * serves as a cache; version 1, with no upgrade steps.
 */
package com.minefen.landlord.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
		
	private static final String DB_NAME = "landlord.db";
	public static final String TABLE_NAME = "alldata";
	private static final int version = 1;

	public SQLiteHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The columns are id, url and data, so data is at index 2. AllDataDao.selectData reads it
		// by that position.
		String sql = "create table " + TABLE_NAME + "(id int identity(1,1) PRIMARY KEY,url TEXT,data TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
