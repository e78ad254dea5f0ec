/*
 * Single SQLiteOpenHelper for the app database that creates the shop car and area tables, upgrades
 * them to version 5 and caches open handles per thread. Callers take a handle from
 * getSqliteDatabaseR or getSqliteDatabaseW and close it with the matching close method on the same
 * thread, because each cache is a ThreadLocal. setObject and getObject copy the current cursor row
 * into a bean by matching field names to column names, getContentValues goes the other way, and
 * getColumnNames lists a table's columns.
 */
package com.pelderex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pelderex.annotations.Column;
import com.pelderex.annotations.Except;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 使用方法：DBHelper.getInstance(Context).getReadableDatabase()获取数据，
 * DBHelper.getInstance(Context).getWritableDatabase()就是更新数据，
 * 后面对数据的增删改查操作是一样的
 * .execSQL()执行sql语句，.query查询，返回Cursor，移动游标.moveToFirst()或.moveToNext()
 * 读取就用cursor里的get*类型方法，然后关闭数据库
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Operation kinds passed to getContentValues; only TYPE_INSERT changes its output, by adding a
	 * null primary key.
	 */
	public static final int TYPE_INSERT = 1;
	public static final int TYPE_UPDATE = 2;
	public static final int TYPE_DELETE = 3;
	public static final int TYPE_QUERY = 4;

	private static DBHelper myInstance = null; // 唯一实例
	/**
	 * Per-thread cached handles: a close call clears only the calling thread's slot, so another
	 * thread's handle stays open.
	 */
	private static ThreadLocal<SQLiteDatabase> sqliteDatabaseR = new ThreadLocal<SQLiteDatabase>();
	private static ThreadLocal<SQLiteDatabase> sqliteDatabaseW = new ThreadLocal<SQLiteDatabase>();
	private Context context;

	private DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Created on the first call with that call's context; later calls return the same object and
	 * ignore their argument.
	 */
	public static DBHelper getInstance(Context context) {
		if (myInstance == null) {
			myInstance = new DBHelper(context, "ZMOU.db", null, 5);
		}
		return myInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	/**
	 * 创建表
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL(ShopCarTable.getCreateTableSQL());
		db.execSQL(AreaTable.getCreateTableSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.beginTransaction();
			// The switch is on newVersion, so any older database opened at version 5 runs
			// updateTableToVersion5 once; for example, going from version 4 to 5 adds tab_jifen.
			// New installs go through onCreate instead, whose create statement already has that
			// column. If the ALTER throws, the transaction is not marked successful and
			// endTransaction rolls it back, yet setVersion(5) below still runs.
			switch (newVersion) {
			case 5:
				updateTableToVersion5(db);
				break;
			default:
				break;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		db.setVersion(5);
	}

	/**
	 * 购物车表添加积分字段
	 */
	private void updateTableToVersion5(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + ShopCarTable.table + " ADD COLUMN " + ShopCarTable.ShopcarColums.JIFEN + " TEXT");
	}

	/**
	 * 获取可读数据库
	 */
	public synchronized SQLiteDatabase getSqliteDatabaseR() {
		SQLiteDatabase db = sqliteDatabaseR.get();
		if (db == null || !db.isOpen()) {
			db = this.getReadableDatabase();
			sqliteDatabaseR.set(db);
		}
		return db;
	}

	public void closeSqliteDatabaseR() {
		SQLiteDatabase db = sqliteDatabaseR.get();
		if (db != null && db.isOpen()) {
			db.close();
			// Clearing the slot makes the next get call open a fresh handle.
			sqliteDatabaseR.set(null);
		}
	}

	/**
	 * 获取可写数据库
	 */
	public synchronized SQLiteDatabase getSqliteDatabaseW() {
		SQLiteDatabase db = sqliteDatabaseW.get();
		if (db == null || !db.isOpen()) {
			db = this.getWritableDatabase();
			sqliteDatabaseW.set(db);
		}
		return db;
	}

	public void closeSqliteDatabaseW() {
		SQLiteDatabase db = sqliteDatabaseW.get();
		if (db != null && db.isOpen()) {
			db.close();
			sqliteDatabaseW.set(null);
		}
	}

	/**
	 * 关闭Cursor
	 *
	 * @param cursor
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null)
			cursor.close();
	}

	/**
	 * 将Cursor游标指向的内容，通过反射，转换为对应的javabean
	 *
	 * @param bean
	 * @param cursor
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public void setObject(Object bean, Cursor cursor) throws IllegalArgumentException, IllegalAccessException {

		Field[] fields = bean.getClass().getDeclaredFields();
		// Only fields declared on the bean's own class are read, not inherited ones; a field whose
		// name has no matching column is left untouched.
		for (Field field : fields) {
			field.setAccessible(true);
			String columnName = field.getName();
			int index = cursor.getColumnIndex(columnName);
			if (index != -1) {
				if (field.getGenericType() == Long.class || field.getGenericType() == long.class) {
					field.set(bean, cursor.getLong(index));
				} else if (field.getGenericType() == String.class) {
					String value = cursor.getString(index);
					// Null or empty text is stored as "", so String fields never end up null for a
					// matched column.
					if (TextUtils.isEmpty(value)) {
						value = "";
					}
					field.set(bean, value);
				} else if (field.getGenericType() == Double.class || field.getGenericType() == double.class) {
					field.set(bean, cursor.getDouble(index));
				} else if (field.getGenericType() == Integer.class || field.getGenericType() == int.class) {
					field.set(bean, cursor.getInt(index));
				} else if (field.getGenericType() == Float.class || field.getGenericType() == float.class) {
					field.set(bean, cursor.getFloat(index));
				} else if (field.getGenericType() == Short.class || field.getGenericType() == short.class) {
					field.set(bean, cursor.getShort(index));
				} else if (field.getGenericType() == Byte[].class || field.getGenericType() == byte[].class) {
					field.set(bean, cursor.getBlob(index));
				} else {
					field.set(bean, cursor.getString(index));
				}
			}
		}
	}

	/**
	 * 将Cursor游标指向的内容，通过反射，转换为对应的javabean
	 *
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public <T extends Serializable> T getObject(Class<T> bean, Cursor cursor)
			throws InstantiationException, IllegalAccessException {

		// Needs an accessible no-argument constructor; the row copied is wherever the caller has
		// already moved the cursor.
		T t = bean.newInstance();
		setObject(t, cursor);
		return t;
	}

	/**
	 * 将javabean中的数据转换为ContentValues
	 *
	 * @param bean
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public ContentValues getContentValues(int type, Object bean) throws IllegalArgumentException, IllegalAccessException {

		ContentValues value = new ContentValues();

		Field[] fields = bean.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);

			// 过滤掉static修饰的字段
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			// 表字段映射排除字段
			if (null != field.getAnnotation(Except.class)) {
				continue;
			}

			Column column = field.getAnnotation(Column.class);
			Object filedValue = field.get(bean);

			String name = null;
			// The column name is the annotation's columnName when that is non-empty, else the
			// field name; for example, a field price with @Column(columnName = "p") is written
			// under key p.
			if (column == null) {
				name = field.getName();
			} else {
				if (TextUtils.isEmpty(column.columnName())) {
					name = field.getName();
				} else {
					name = column.columnName();
				}
			}
			// Primary key fields are never written with their value: insert puts an explicit null,
			// and every other type leaves the key out.
			if (column != null && column.primaryKey()) {
				if (type == DBHelper.TYPE_INSERT) {
					value.put(name, (String) null);
				}
				continue;
			}

			if (filedValue instanceof Long) {
				value.put(name, (Long) filedValue);
			} else if (filedValue instanceof String) {
				value.put(name, (String) filedValue);
			} else if (filedValue instanceof Double) {
				value.put(name, (Double) filedValue);
			} else if (filedValue instanceof Integer) {
				value.put(name, (Integer) filedValue);
			} else if (filedValue instanceof Float) {
				value.put(name, (Float) filedValue);
			} else if (filedValue instanceof Short) {
				value.put(name, (Short) filedValue);
			} else if (filedValue instanceof Byte) {
				value.put(name, (Byte) filedValue);
			} else if (filedValue instanceof byte[]) {
				value.put(name, (byte[]) filedValue);
			} else {
				// A null field fails every instanceof test and lands here as "", so a null Long is
				// written as empty text, not SQL NULL; other object types are written through
				// toString.
				value.put(name, filedValue != null ? filedValue.toString() : "");
			}
		}

		return value;
	}

	/**
	 * 查询表中字段名称
	 *
	 * @param sqLiteDatabase
	 * @param tableName
	 * @return 以逗号分隔的字段名称，没有name列时返回null
	 */
	protected String getColumnNames(SQLiteDatabase sqLiteDatabase, String tableName) {
		String result = "";
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			if (null != cursor) {
				int columnIndex = cursor.getColumnIndex("name");
				if (-1 == columnIndex) {
					return null;
				}
				int index = 0;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					if (index == 0) {
						result = cursor.getString(columnIndex);
					} else {
						result += "," + cursor.getString(columnIndex);
					}
					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// An unknown table gives no rows, and an exception is only printed, so both cases return
		// ""; null comes only when the name column is missing.
		return result;
	}

}
