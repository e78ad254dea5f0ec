/*
 * Holds the area table name and its four column names, and builds the CREATE TABLE IF NOT EXISTS
 * statement that DBHelper.createTables runs; every column is VARCHAR(50) and none is a key.
 */
package com.pelderex.db;

import android.provider.BaseColumns;

public class AreaTable {

	// 表名
	public final static String table = "t_area";
	public final class AreaColums implements BaseColumns {
		public final static String ID = "id";
		public final static String NAME = "name";
		public final static String LEVEL = "level";
		public final static String UPID = "upid";
	}
	
	// 创建表的语句
	public static String getCreateTableSQL() {
								
		StringBuilder sb = new StringBuilder();
		
		sb.append("CREATE TABLE IF NOT EXISTS " + table + "(");
		sb.append(AreaColums.ID + " VARCHAR(50),");
		sb.append(AreaColums.NAME + " VARCHAR(50),");
		sb.append(AreaColums.LEVEL + " VARCHAR(50),");
		sb.append(AreaColums.UPID + " VARCHAR(50)");

		sb.append(");");
		return sb.toString();
	}
}
