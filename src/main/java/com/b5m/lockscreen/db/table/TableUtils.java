/*
 * Turns an entity class's annotations into SQLite table statements. extratToTableInfo reads the
 * class by reflection: the Table name, the Id column and each Column field's column with a type
 * derived from the field's Java type. createTable and dropTable take the names and types from a
 * TableInfo built on the same class and run the resulting SQL directly on the given database.
 */
package com.b5m.lockscreen.db.table;

import android.database.sqlite.SQLiteDatabase;

import com.b5m.lockscreen.db.annotation.Column;
import com.b5m.lockscreen.db.annotation.Id;
import com.b5m.lockscreen.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates and drops the table of a class mapped with the Table, Column and Id annotations.
 */
public class TableUtils {

	public static void createTable(SQLiteDatabase db, boolean ifNotExists, Class<?> clazz) {
		TableInfo info = new TableInfo(clazz);
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		if (ifNotExists) {
			sql.append("IF NOT EXISTS ");
		}
		sql.append(info.getTableName()).append(" (");
		// sep stays empty for the first column, so ", " goes only between columns; for example,
		// columns id and name give "CREATE TABLE t (id INTEGER PRIMARY KEY, name TEXT)".
		String sep = "";
		for (String column : info.getColumns().values()) {
			sql.append(sep).append(column).append(' ').append(info.getColumnsType().get(column));
			// Only the column equal to getPrimaryColoum() gets PRIMARY KEY; when that is null, no
			// column does.
			if (column.equals(info.getPrimaryColoum())) {
				sql.append(" PRIMARY KEY");
			}
			sep = ", ";
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}

	public static void dropTable(SQLiteDatabase db, Class<?> clazz) {
		// IF EXISTS makes dropping a table that was never created a no-op instead of an SQLite
		// error.
		db.execSQL("DROP TABLE IF EXISTS " + new TableInfo(clazz).getTableName());
	}

	/**
	 * Returns, in this order: the table name, the primary key column, a map of field name to column
	 * name (the key field included) and a map of column name to SQLite type.
	 */
	public static List<Object> extratToTableInfo(Class<?> clazz) {
		String primaryColumn = null;
		Map<String, String> columns = new LinkedHashMap<String, String>();
		Map<String, String> columnsType = new LinkedHashMap<String, String>();
		// getDeclaredFields gives only the fields declared on clazz itself, not inherited ones,
		// and fields with neither Id nor Column are skipped.
		for (Field field : clazz.getDeclaredFields()) {
			String column;
			if (field.isAnnotationPresent(Id.class)) {
				column = field.getAnnotation(Id.class).name();
				// If several fields carry Id, the last one read wins; with none, primaryColumn
				// stays null.
				primaryColumn = column;
			} else if (field.isAnnotationPresent(Column.class)) {
				column = field.getAnnotation(Column.class).name();
			} else {
				continue;
			}
			// Keyed by Java field name, while columnsType is keyed by column name; both keep the
			// order the fields were read in.
			columns.put(field.getName(), column);
			columnsType.put(column, sqlType(field.getType()));
		}
		List<Object> objs = new ArrayList<Object>();
		objs.add(clazz.getAnnotation(Table.class).name());
		objs.add(primaryColumn);
		objs.add(columns);
		objs.add(columnsType);
		return objs;
	}

	/**
	 * Maps a field type to SQLite storage: int or Long gives INTEGER, float or Double gives REAL,
	 * and anything else, such as String or boolean, gives TEXT.
	 */
	private static String sqlType(Class<?> type) {
		if (type == Integer.class || type == int.class || type == Long.class || type == long.class) {
			return "INTEGER";
		}
		if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
			return "REAL";
		}
		return "TEXT";
	}
}
