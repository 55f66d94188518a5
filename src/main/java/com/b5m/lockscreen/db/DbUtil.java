/*
 * Static access layer over one writable lockscreen.db connection that initDb opens through
 * DbHelper. initDb also copies out the bundled city database, hands it to CityDB and builds the
 * dao that serves item inserts, queries and deletes. The other methods use the shared static
 * connection, so initDb must run before them, and after close they have no database until initDb
 * runs again. The helpers run SQL supplied by the caller to test for rows, read a count or an
 * isOpen flag, and seed default rows when a query finds none.
 */
package com.b5m.lockscreen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.b5m.lockscreen.R;
import com.b5m.lockscreen.api.B5MBaseItem;
import com.b5m.lockscreen.db.dao.AhibernateDao;
import com.b5m.lockscreen.model.ExchangeTypeInfo;
import com.b5m.utility.B5MFileHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtil {
	
	/**
	 * The empty array serves only as the monitor that updateCommon and deleteCommon hold around
	 * their writes.
	 */
	private volatile static byte[] lock = new byte[0];
	private static DbHelper dbHelper;
    private static SQLiteDatabase database;
	private static AhibernateDao<B5MBaseItem> dao;
	
	
	/**
	 * Only the first call, or the first call after close, opens anything; later calls return the
	 * same helper. The writable database is opened before the dao is built because the dao wraps
	 * it.
	 */
	public static DbHelper initDb(Context context) {
		if(dbHelper == null){
			System.out.println("pathxx1="+"");
			dbHelper = new DbHelper(context);
			System.out.println("pathxx2="+dbHelper);
			database = dbHelper.getWritableDatabase();
			System.out.println("pathxx3="+database);
			
			openCityDB(context);
			initJingxuanAhibernateDao();
		}
		return dbHelper;
	}
	
	private static void initJingxuanAhibernateDao() {
		if (dao == null){
			dao = new AhibernateDao<B5MBaseItem>(database);
		}
	}
	
	public static int addMsg(B5MBaseItem item) {
		return dao.insert(item);
	}
	
	public static ArrayList<B5MBaseItem> queryByWhere(Class<? extends B5MBaseItem> clazz, Map<String, String> param) {
		return dao.queryList(clazz, param);
	}
	
	public static void delItemWhere(Class<? extends B5MBaseItem> userClass , Map<String, String> param) {
		dao.delete(userClass, param);
	}
	
	public static int deleteItem(B5MBaseItem item) {
		return dao.delete(item);
	}
	
	public static List<B5MBaseItem> queryList(B5MBaseItem item) {
		return  dao.queryList(item);
	}

	public static void updateCommon(String tableName, ContentValues cv, String where, String[] args) {
		// The update runs in its own transaction; if it throws, setTransactionSuccessful is
		// skipped and endTransaction rolls the change back.
		database.beginTransaction();
		try {
			synchronized (lock) {
				database.update(tableName, cv, where, args);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	public static void deleteCommon(String tableName, String whereClause, String[] whereArgs) {
		database.beginTransaction();
		try {
			synchronized (lock) {
				database.delete(tableName, whereClause, whereArgs);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	public static boolean isExist(String sql, String[] selectionArgs){
		boolean exists = false;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql, selectionArgs);
			// Any returned row counts as existing; a query that fails with SQLiteException is
			// logged and reported as false.
			if (cursor.moveToNext()) {
				exists = true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exists;
	}
	
	/**
	 * 获得个数
	 */
	public static int getCount(String sql, String[] selectionArgs) {
		int count = 0;

		// The query must return a column named count, for example SELECT COUNT(*) AS count. With
		// no row the result is 0.
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		if (cursor.moveToNext()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return count;

	}
	
	/**
	 * 初始化用户推送设置表
	 */
	public static void initMsgSet(String userId, String sql, String[] selectionArgs) {
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		// Only when the query finds no row does the user get two settings rows, type V and type S,
		// both with isOpen 1. The same ContentValues is reused with only type changed.
		if (!cursor.moveToNext()) {
			ContentValues cv = new ContentValues();
			cv.put("userId", userId);
			cv.put("type", "V");
			cv.put("isOpen", "1");
			database.insert("msgset", null, cv);
			cv.put("type", "S");
			database.insert("msgset", null, cv);
		}
		cursor.close();
	}
	
	
	/**
	 * 初始化离线事件表
	 */
	public static void initOfflineMsg(String tableName, String uniqueColumn, String sql, String[] selectionArgs, ContentValues cv) {
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		if (!cursor.moveToNext()) {
			// The caller's row is inserted as given and then again with eventType set to FL, which
			// leaves the caller's ContentValues holding FL.
			database.insert(tableName, null, cv);
			cv.put("eventType", "FL");
			database.insert(tableName, null, cv);
		}
		cursor.close();
	}
	
	/**
	 * 是否需要设置时间
	 */
	public static boolean isNeedSetTime(String tableName, String userId, String eventType, String sql, String[] selectionArgs) {
		boolean needSetTime = false;
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		// A matching row has its value reset to 0 and the method returns false; only a missing row
		// returns true.
		if (cursor.moveToNext()) {
			ContentValues cv = new ContentValues();
			cv.put("value", 0);
			updateCommon(tableName, cv, "userId=? and eventType=?", new String[]{ userId, eventType });
		} else {
			needSetTime = true;
		}
		cursor.close();
		return needSetTime;
	}
	
	
	/**
	 * 推送设置 
	 */
	public static boolean isOpen(String sql, String[] selectionArgs) {
		boolean open = false;
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		if (cursor.moveToNext()) {
			// Only the first row is read, and any nonzero isOpen means open; no row means closed.
			if (cursor.getInt(cursor.getColumnIndex("isOpen")) != 0) {
				open = true;
			}
		}
		cursor.close();
		return open;
	}
	
	/**
	 * The fields are nulled so that the next initDb call reopens everything.
	 */
	public static void close() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
		
		if (database != null) {
			database.close();
			database = null;
		}
		dao = null;
	}
	
	public static boolean convertStr2Bool(String booleanStr) {
		// Only the exact string 1 is true; a null argument throws NullPointerException.
		return booleanStr.equals("1");
	}
	
	public static void addExchangeType(ExchangeTypeInfo info) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("exchangeid", info.getExchangeId());
			cv.put("imageurl", info.getImageUrl());
			// Any failure from insertOrThrow is swallowed, so callers cannot tell whether the row
			// was stored.
			database.insertOrThrow("ExchangeTypeList", null, cv);
		} catch (Exception e) {
			
		}
	}
	
	public static HashMap<String, ExchangeTypeInfo> createExchangeTypeInfo() {
		HashMap<String, ExchangeTypeInfo> hm = new HashMap<String, ExchangeTypeInfo>();
		
		try {
			Cursor cursor = database.query("ExchangeTypeList", null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					ExchangeTypeInfo info = new ExchangeTypeInfo();
					info.setExchangeId(cursor.getString(cursor.getColumnIndex("exchangeid")));
					info.setImageUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
					// Rows are keyed by exchangeid, so a later row with the same id replaces an
					// earlier one. If the query or a read fails, the rows read so far are
					// returned.
					hm.put(info.getExchangeId(), info);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			
		}
		
		return hm;
	}
	
	public static SQLiteDatabase getmSqLiteDatabase() {
		return database;
	}

	public static void openCityDB(Context context) {
		final String DATABASE_FILENAME = "city.db";
		// The app's database folder, e.g. "/data/data/com.b5m.lockscreen/databases/".
		final String DATABASE_DEST_PATH = context.getDatabasePath(DATABASE_FILENAME).getParent() + "/";
		File destFile= new File(DATABASE_DEST_PATH+DATABASE_FILENAME);
		// The copy happens only when city.db is missing, so an existing file is reused as it is.
		if (!destFile.exists()) {
			// copy the bundled city database from the raw resources on first use
			try {
				B5MFileHelper.createDir(DATABASE_DEST_PATH);
				File f = context.getDatabasePath(DATABASE_FILENAME);
				InputStream is = context.getResources().openRawResource(R.raw.city);
				BufferedInputStream bis = new BufferedInputStream(is, 8192);
				FileOutputStream fos = new FileOutputStream(f);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				try {
					int count;
					byte[] buffer = new byte[8192];
					while ((count = bis.read(buffer, 0, 8192)) != -1) {
						bos.write(buffer, 0, count);
					}
					bos.flush();
				} finally {
					bos.close();
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed and not opened, so the next start copies it again.
				destFile.delete();
				return;
			}
		}
		
		// Reached after finding an existing file or finishing a complete copy; CityDB's connection
		// is opened in private mode on that path.
		CityDB.initCityDB(context,DATABASE_DEST_PATH+DATABASE_FILENAME);
	}
	
}
