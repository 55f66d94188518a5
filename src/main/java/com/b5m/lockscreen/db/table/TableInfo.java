/*
 * Holds an entity class's table metadata, unpacked in the constructor from the list
 * TableUtils.extratToTableInfo returns; only the table name can be changed afterwards.
 */
package com.b5m.lockscreen.db.table;

import java.util.List;
import java.util.Map;

public class TableInfo {
	private String tableName;
	private String primaryColumn;
	private Map<String,String> columns;
	private Map<String,String> columnsType;
	public TableInfo(Class<?> clazz){
		// The casts rely on fixed positions in the list: table name, primary column, columns map,
		// then column-type map.
		List<Object> objs=TableUtils.extratToTableInfo(clazz);
		tableName=(String) objs.get(0);
		primaryColumn=(String) objs.get(1);
		columns=(Map<String, String>) objs.get(2);
		columnsType=(Map<String, String>) objs.get(3);
	}
	public Map<String,String> getColumns(){
		return this.columns;
	}
	public Map<String,String> getColumnsType(){
		return this.columnsType;
	}
	public String getPrimaryColoum(){
		return this.primaryColumn;
	}
	public String getTableName(){
		return this.tableName;
	}
	public void setTableName(String tableName){
		this.tableName=tableName;
	}
}
