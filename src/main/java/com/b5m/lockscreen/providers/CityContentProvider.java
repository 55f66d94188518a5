/*
 * Exposes the "Weather" table of the database held by DbUtil through content URIs under the
 * authority com.b5m.lockscreen. onCreate builds the UriMatcher that every other method consults:
 * code 1 addresses the whole table and code 2 a single row whose numeric id ends the path.
 * Single-row operations turn that id into an "_ID=" clause and AND it with any caller selection. A
 * URI matching neither code throws IllegalArgumentException.
 */
package com.b5m.lockscreen.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.b5m.lockscreen.db.DbUtil;

public class CityContentProvider extends ContentProvider{
	/**
	 * Matches code 1, the whole table.
	 */
	public static final Uri contentUri = Uri.parse("content://com.b5m.lockscreen/weather");
	private UriMatcher uriMatcher;
	/**
	 * Must run before any match call; onCreate does this, so every other method relies on onCreate
	 * having run first.
	 */
	private void initMatcher() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.b5m.lockscreen", "weather", 1);
		// "#" matches digits only, so a path such as "weather/abc" gets NO_MATCH and throws.
		uriMatcher.addURI("com.b5m.lockscreen", "weather/#", 2);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = DbUtil.getmSqLiteDatabase();
		switch (uriMatcher.match(uri)) {
		case 1: {
			// A null selection deletes every row; the count returned is the number of rows
			// removed.
			count = db.delete("Weather", selection, selectionArgs);
		}
			break;
		case 2: {
			String id = "_ID=" + ContentUris.parseId(uri);
			// For "weather/7" with selection "city=?", the clause becomes "_ID=7 and (city=?)",
			// and selectionArgs bind only to the caller's part.
			String where = id
					+ (TextUtils.isEmpty(selection) ? ""
							: " and (" + selection + ")");
			count = db.delete("Weather", where, selectionArgs);
		}
			break;
		default: {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
		case 1: {
			// Code 1 reports the directory type and code 2 the single-item type.
			type = "vnd.android.cursor.dir/com.b5m.lockscreen";
		}
			break;
		case 2: {
			type = "vnd.android.cursor.item/com.b5m.lockscreen";
		}
			break;
		default: {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri newUri = null;
		SQLiteDatabase db = DbUtil.getmSqLiteDatabase();
		switch (uriMatcher.match(uri)) {
		case 1: {
			// SQLiteDatabase.insert returns -1 on failure, and that value is still appended as the
			// id.
			long rowId = db.insert("Weather", null, values);
			newUri = ContentUris.withAppendedId(uri, rowId);
		}
			break;
		case 2: {
			// The id already in the URI plays no part in the insert; for "weather/7", a new row 12
			// yields "weather/12".
			long rowId = db.insert("Weather", null, values);
			String noIdUri = uri.toString();
			int lastIndex = noIdUri.lastIndexOf("/");
			// keep the trailing "/" so the new row id replaces the old one
			newUri = Uri.parse(noIdUri.substring(0, lastIndex + 1) + rowId);
		}
			break;
		default: {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		}
		return newUri;
	}

	@Override
	public boolean onCreate() {
		initMatcher();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c;
		SQLiteDatabase db = DbUtil.getmSqLiteDatabase();
		switch (uriMatcher.match(uri)) {
		case 1: {
			c = db.query("Weather", projection, selection,
					selectionArgs, null, null, sortOrder);
		}
			break;
		case 2: {
			String id = "_ID=" + ContentUris.parseId(uri);
			String where = id
					+ (TextUtils.isEmpty(selection) ? ""
							: " and (" + selection + ")");
			c = db.query("Weather", projection, where, selectionArgs,
					null, null, sortOrder);
		}
			break;
		default: {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = DbUtil.getmSqLiteDatabase();
		switch (uriMatcher.match(uri)) {
		case 1: {
			// With a null selection every row receives the values.
			count = db.update("Weather", values, selection,
					selectionArgs);
		}
			break;
		case 2: {
			String id = "_ID=" + ContentUris.parseId(uri);
			String where = id
					+ (TextUtils.isEmpty(selection) ? ""
							: " and (" + selection + ")");
			count = db.update("Weather", values, where, selectionArgs);
		}
			break;
		default: {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		}
		return count;
	}

}
