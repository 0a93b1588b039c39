/*
 * Base class for the operations on one table, run against the database of its owning manager.
 * delete, insert and update each lock on the manager, open the writable database, run one
 * statement on the table name set by the manager, and close the database again in finally; errors
 * are printed and turned into a default result. After close() the database getters return null, so
 * these operations return their defaults without touching the database. Subclasses supply the
 * CREATE statement and their upgrade step.
 */
package com.alibaba.ailabs.comm.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库表操作类抽象基类。
 *
 */
public abstract class AbstractSqlService {

	/**
	 * Set by AbstractManager.initServices from the key of the table definition.
	 */
	private String tableName;

	/**
	 * Once set to true it stays true; nothing sets it back.
	 */
	private boolean closed;

	protected AbstractManager manager;

	/**
	 * @param context
	 *            Context
	 * @param manager
	 *            AbstractManager
	 */
	public AbstractSqlService(Context context, AbstractManager manager) {
		this.manager = manager;
	}

	/**
	 * 关闭数据库操作类。
	 */
	public void close() {
		closed = true;
	}

	/**
	 * Closes the helper itself, not just one handle, which affects every service of that manager.
	 */
	protected void closeDatabase() {
		manager.close();
	}

	/**
	 * 删除数据。
	 *
	 * @param where
	 *            删除数据的where部分语句。<br>
	 *            如果等于null，表格删除所有行数据。<br>
	 * @return 返回删除的数据条数。
	 *
	 */

	protected int delete(String where, String[] args) {
		// Locking on the manager serializes all services of one database, since each one closes
		// the shared handle when it is done.
		synchronized (manager) {
			int rows = 0;
			SQLiteDatabase db = null;
			try {
				db = getWritableDb();
				if (db != null) {
					rows = db.delete(getTableName(), where, args);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					// Closing after each call means the next getWritableDb reopens the database
					// through the helper.
					db.close();
				}
			}
			// 0 also covers a closed service or a failure.
			return rows;
		}
	}

	/**
	 * 创建表的SQL语句。
	 *
	 * @param tableName
	 *            表名称。
	 * @return 数据库语句。
	 */
	protected abstract StringBuilder createTableSql(String tableName);

	/**
	 * 获取表名称。
	 *
	 * @return 表名称。
	 */
	public String getTableName() {
		return tableName;
	}

	protected SQLiteDatabase getWritableDb() {
		return closed ? null : manager.getWritableDatabase();
	}

	/**
	 * 获取可读数据库。
	 */
	protected SQLiteDatabase getReadableDb() {
		return closed ? null : manager.getReadableDatabase();
	}

	/**
	 * 插入数据。
	 *
	 * @param values
	 *            列名与值的map。
	 * @return 返回插入的数据ID，如果失败返回-1。
	 *
	 */

	protected long insert(ContentValues values) {

		synchronized (manager) {
			// Stays -1 when the service is closed, when the insert fails or when an exception is
			// thrown.
			long id = -1;
			SQLiteDatabase db = null;
			try {
				db = getWritableDb();
				if (db != null) {
					id = db.insert(getTableName(), null, values);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return id;
		}
	}

	/**
	 * 创建表。
	 *
	 * @param db
	 *            数据库。
	 */
	protected void createTable(String tableName, SQLiteDatabase db) {
		StringBuilder dbTableSql = createTableSql(tableName);
		// A null or empty statement throws, which aborts the helper callback that called this
		// method.
		if (dbTableSql != null && dbTableSql.length() > 0) {
			db.execSQL(dbTableSql.toString());
			db.setLockingEnabled(true);
		} else {
			throw new IllegalArgumentException("no database table command to execute");
		}
	}

	/**
	 * 表数据库版本升级或降级处理。
	 */
	protected void dropAndRecreate(String tableName, SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Drops the table so that createTable builds it from the current statement; its rows are
		// lost.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		createTable(tableName, db);
	}

	/**
	 * 表数据库版本升级处理。
	 *
	 */
	protected abstract void onUpgrade(String tableName, SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * 设置表名称。
	 *
	 * @param tableName
	 *            表名称。
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 修改数据。
	 *
	 * @param values
	 *            修改为该数据。
	 * @param where
	 *            修改数据的where部分语句。<br>
	 *            如果等于null，表格修改所有行数据。<br>
	 *
	 * @return 返回修改的结果，成功为修改的数据条数，失败为-1。
	 *
	 */

	protected long update(ContentValues values, String where, String[] args) {
		synchronized (manager) {
			// Stays -1 when the service is closed or on error; otherwise it becomes the number of
			// changed rows.
			long ret = -1;
			SQLiteDatabase db = null;
			try {
				db = getWritableDb();
				if (db != null) {
					ret = db.update(getTableName(), values, where, args);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
			return ret;
		}
	}

}
