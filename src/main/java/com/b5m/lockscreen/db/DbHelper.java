/*
 * Creates and upgrades the app's lockscreen.db at version 1: onCreate builds the ExchangeTypeList
 * table with raw SQL and the Weather table through TableUtils, and onUpgrade drops the Weather
 * table and runs onCreate again.
 */
package com.b5m.lockscreen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.b5m.lockscreen.db.table.TableUtils;
import com.b5m.lockscreen.model.Weather;

public class DbHelper extends SQLiteOpenHelper{
	
	private static final String DB_NAME = "lockscreen.db";
    private static final int DB_VERSION = 1;
    
    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // _id is the integer primary key, and exchangeid and imageurl are the two text columns
        // that DbUtil writes and reads.
        String sql = "CREATE TABLE ExchangeTypeList (_id INTEGER PRIMARY KEY,exchangeid TEXT,imageurl TEXT);";
        db.execSQL(sql);
        TableUtils.createTable(db, true, Weather.class);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TableUtils.dropTable(db, Weather.class);
		onCreate(db);
	}
	
}
