/*
 * Holds the shop car table name and its thirteen column names, and builds the CREATE TABLE IF NOT
 * EXISTS statement that DBHelper.createTables runs; every column is VARCHAR(50) and none is a key,
 * so values such as price and num are kept as text.
 */
package com.pelderex.db;

import android.provider.BaseColumns;

public class ShopCarTable {

	// 表名
	public final static String table = "t_shopcar";
	public final class ShopcarColums implements BaseColumns {
		public final static String ID = "id";
		public final static String NAME = "name";
		public final static String PRICE = "price";
		public final static String STOCK = "stock";
		public final static String THUMB = "thumb";
		public final static String RULEID1 = "ruleId1";
		public final static String RULEID2 = "ruleId2";
		public final static String RULENAME1 = "ruleName1";
		public final static String RULENAME2 = "ruleName2";
		public final static String NUM = "num";
		public final static String ISSELECTED = "isSelected";
		public final static String ISDELETE = "isDelete";
		/**
		 * The constant is JIFEN but the stored column is tab_jifen; DBHelper.updateTableToVersion5
		 * adds it as TEXT to older tables, while the create statement includes it directly.
		 */
		public final static String JIFEN = "tab_jifen";
	}

	// 创建表的语句
	public static String getCreateTableSQL() {
								
		StringBuilder sb = new StringBuilder();
		
		// IF NOT EXISTS lets this run without error on a database that already has the table.
		sb.append("CREATE TABLE IF NOT EXISTS " + table + "(");
		sb.append(ShopcarColums.ID + " VARCHAR(50),");
		sb.append(ShopcarColums.NAME + " VARCHAR(50),");
		sb.append(ShopcarColums.PRICE + " VARCHAR(50),");
		sb.append(ShopcarColums.STOCK + " VARCHAR(50),");
		sb.append(ShopcarColums.THUMB + " VARCHAR(50),");
		sb.append(ShopcarColums.RULEID1 + " VARCHAR(50),");
		sb.append(ShopcarColums.RULEID2 + " VARCHAR(50),");
		sb.append(ShopcarColums.RULENAME1 + " VARCHAR(50),");
		sb.append(ShopcarColums.RULENAME2 + " VARCHAR(50),");
		sb.append(ShopcarColums.NUM + " VARCHAR(50),");
		sb.append(ShopcarColums.ISSELECTED + " VARCHAR(50),");
		sb.append(ShopcarColums.ISDELETE + " VARCHAR(50),");
		sb.append(ShopcarColums.JIFEN + " VARCHAR(50)");

		sb.append(");");
		return sb.toString();
	}
}
