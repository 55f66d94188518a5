/*
 * A small reflection-based object store over SQLite. TableInfo supplies a table name and a map
 * from field name to column name; insert, queryList and delete read or write fields by that map.
 * Where maps are turned into "col=? and col=?" with the values bound as arguments; the item-based
 * overloads build such a map from the item's non-null fields. Reflection or cursor errors are
 * rethrown as IllegalStateException.
 */
package com.b5m.lockscreen.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.b5m.lockscreen.db.table.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores, finds and deletes objects of classes mapped with the Table, Column and Id annotations.
 * A where map holds column name to value, joined with "and"; the values go in as parameters.
 */
public class AhibernateDao<T> {
	private SQLiteDatabase db;

	public AhibernateDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Inserts the item's non-null fields and returns the new row id, or -1 on failure.
	 */
	public int insert(T item) {
		// getColumns maps field name (key) to column name (value); every loop in this class reads
		// it that way.
		TableInfo info = new TableInfo(item.getClass());
		ContentValues cv = new ContentValues();
		for (Map.Entry<String, String> e : info.getColumns().entrySet()) {
			Object value = get(item, e.getKey());
			// Numbers are stored as numbers; any other non-null value is stored as its toString,
			// so a Boolean true becomes the text "true".
			if (value instanceof Integer) {
				cv.put(e.getValue(), (Integer) value);
			} else if (value instanceof Long) {
				cv.put(e.getValue(), (Long) value);
			} else if (value instanceof Double) {
				cv.put(e.getValue(), (Double) value);
			} else if (value instanceof Float) {
				cv.put(e.getValue(), (Float) value);
			} else if (value != null) {
				cv.put(e.getValue(), value.toString());
			}
		}
		// SQLiteDatabase.insert returns -1 when the row could not be inserted.
		return (int) db.insert(info.getTableName(), null, cv);
	}

	public ArrayList<T> queryList(Class<? extends T> clazz, Map<String, String> where) {
		TableInfo info = new TableInfo(clazz);
		ArrayList<String> args = new ArrayList<String>();
		String selection = selection(where, args);
		ArrayList<T> list = new ArrayList<T>();
		// A null selection (empty or null where) returns every row; passing null columns selects
		// all of them.
		Cursor cursor = db.query(info.getTableName(), null, selection, args.toArray(new String[args.size()]), null, null, null);
		try {
			while (cursor.moveToNext()) {
				// clazz needs an accessible no-argument constructor; otherwise newInstance throws,
				// and the error is wrapped below.
				T item = clazz.newInstance();
				for (Map.Entry<String, String> e : info.getColumns().entrySet()) {
					int index = cursor.getColumnIndex(e.getValue());
					// Fields whose column is missing from the result or holds NULL keep the values
					// the constructor gave them.
					if (index >= 0 && !cursor.isNull(index)) {
						set(item, e.getKey(), cursor, index);
					}
				}
				list.add(item);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			// The cursor is closed even when building an item fails.
			cursor.close();
		}
		return list;
	}

	/**
	 * Finds the rows whose columns equal the item's non-null fields.
	 */
	@SuppressWarnings("unchecked")
	public List<T> queryList(T item) {
		return queryList((Class<? extends T>) item.getClass(), where(item));
	}

	public int delete(Class<? extends T> clazz, Map<String, String> where) {
		ArrayList<String> args = new ArrayList<String>();
		String selection = selection(where, args);
		return db.delete(new TableInfo(clazz).getTableName(), selection, args.toArray(new String[args.size()]));
	}

	/**
	 * Deletes the rows whose columns equal the item's non-null fields.
	 */
	@SuppressWarnings("unchecked")
	public int delete(T item) {
		return delete((Class<? extends T>) item.getClass(), where(item));
	}

	/**
	 * Primitive fields are never null, so an int left at 0 still becomes the condition "= 0" and
	 * narrows the match.
	 */
	private Map<String, String> where(T item) {
		Map<String, String> where = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : new TableInfo(item.getClass()).getColumns().entrySet()) {
			Object value = get(item, e.getKey());
			if (value != null) {
				where.put(e.getValue(), value.toString());
			}
		}
		return where;
	}

	/**
	 * Example: {"userid":"7","type":"2"} gives "userid=? and type=?" and adds "7", "2" to args in
	 * the same order, because the LinkedHashMap keeps insertion order. Column names go into the
	 * SQL as they are; only the values are bound.
	 */
	private static String selection(Map<String, String> where, List<String> args) {
		if (where == null || where.isEmpty()) {
			// With no conditions the selection is null, so delete(item) on an item whose fields
			// are all null removes every row of its table.
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : where.entrySet()) {
			sb.append(sb.length() == 0 ? "" : " and ").append(e.getKey()).append("=?");
			args.add(e.getValue());
		}
		return sb.toString();
	}

	private static Object get(Object item, String fieldName) {
		try {
			// getDeclaredField only finds fields declared on the item's own class, not inherited
			// ones.
			Field field = item.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(item);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Object item, String fieldName, Cursor cursor, int index) throws Exception {
		Field field = item.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		Class<?> type = field.getType();
		// The field's declared type picks the cursor getter; every type not listed is read as a
		// String.
		if (type == Integer.class || type == int.class) {
			field.set(item, cursor.getInt(index));
		} else if (type == Long.class || type == long.class) {
			field.set(item, cursor.getLong(index));
		} else if (type == Double.class || type == double.class) {
			field.set(item, cursor.getDouble(index));
		} else if (type == Float.class || type == float.class) {
			field.set(item, cursor.getFloat(index));
		} else {
			field.set(item, cursor.getString(index));
		}
	}
}
