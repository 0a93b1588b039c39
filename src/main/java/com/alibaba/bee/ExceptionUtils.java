/*
 * Reports SQLite failures for one database and table, and records when databases were recreated
 * and when table existence was checked. reportException gathers diagnostics: the adapter's
 * hasTable answer and, for "no such table" or "database schema has changed" messages, the table's
 * rowid and rootpage from sqlite_master. It then sends them three ways through the statistic
 * interface: an error string, an event map and a result map. On "no such table" with auto-repair
 * enabled it also releases the DBManager instance. Two static timestamp maps are filled by the
 * mark methods and read back into reports when exception detail is enabled. Every method that
 * touches those maps is synchronized on the class.
 */
package com.alibaba.bee;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.impl.DBAdapter;

import java.util.HashMap;

/**
 * Sqlite操作相关的异常处理工具类
 */
public class ExceptionUtils {
	
	/**
	 * 上报异常
	 */
	public static void reportException(String dbName, String tbName, DBAdapter adapter, Throwable e) {
		if (e == null) {
			return;
		}
		// Reported as false when no adapter is given.
		boolean hasTable = adapter != null ? adapter.hasTable(dbName, tbName) : false;
		boolean dbHasTable = false;
		long rowId = -1;
		long rootPage = -1;
		String exceptMessage = e.getMessage();
		String exceptString = Log.getStackTraceString(e);
		// The sqlite_master lookup and the repair step need an adapter, a non-empty message, and
		// both names.
		if (adapter != null
				&& !TextUtils.isEmpty(exceptMessage) && !TextUtils.isEmpty(dbName) && !TextUtils.isEmpty(tbName)) {
			boolean execNoSuchTable = exceptMessage.contains(NO_SUCH_TABLE_MSG);
			if (execNoSuchTable || exceptMessage.contains(SCHEMA_CHANGED_MSG)) {
				Cursor cursor = null;
				try {
					cursor = adapter.rawQuery(dbName, null,
							TABLE_ROOTPAGE_QUERY, new String[]{ tbName });
					if (cursor != null) {
						// dbHasTable turns true only if sqlite_master has a matching row; when
						// there are several rows, the last one's values are kept.
						while (cursor.moveToNext()) {
							dbHasTable = true;
							rowId = cursor.getLong(0);
							rootPage = cursor.getLong(1);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
							"ExceptionUtils.exceptionMonitor fail:" + Log.getStackTraceString(e1));
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			if (execNoSuchTable) {
				// 不存在表的异常, 自动修复本地数据库
				if (DBConfigUtils.isAutoRepairEnabled()) {
					// Release runs after the cursor is closed, so the query is finished before the
					// manager is torn down.
					DBManager.getInstance().release();
				}
			}
		}

		// 输出错误信息
		StringBuilder sb = new StringBuilder();
		sb.append("exceptionMonitor:").append("dbName=").append(dbName)
		.append(",").append("tableName=").append(tbName)
		.append(",").append("hasTable=").append(hasTable)
		.append(",").append("dbHasTable=").append(dbHasTable)
		.append(",").append("rowid=").append(rowId)
		.append(",").append("rootpage=").append(rootPage)
		.append(",").append("message=").append(exceptMessage).append(",");
		if (DBConfigUtils.isExceptionDetailEnabled()) {
			sb.append("recreate=").append(getDbRecreateTime(dbName)).append(",")
			.append("tableCheck=").append(getTableExistCheckTime(dbName, tbName)).append(",");
		}
		sb.append("stacktrace=").append(exceptString);
		DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "", sb.toString());

		// 上报错误信息
		HashMap<String, String> values = new HashMap<String,String>();
		values.put("dbName", dbName);
		values.put("tbName", tbName);
		values.put("hasTable", String.valueOf(hasTable));
		values.put("dbHasTable", String.valueOf(dbHasTable));
		values.put("rowId", String.valueOf(rowId));
		values.put("rootPage", String.valueOf(rootPage));
		values.put("msg", exceptMessage);
		if (DBConfigUtils.isExceptionDetailEnabled()) {
			values.put("recreate=", String.valueOf(getDbRecreateTime(dbName)));
			values.put("tableCheck=", String.valueOf(getTableExistCheckTime(dbName, tbName)));
		}
		values.put("localTime", String.valueOf(System.currentTimeMillis()));
		values.put("stacktrace", exceptString);
		DBManager.getInstance().getStatisticInterface().reportEvent("bee_db_exception", values);

		// push
		HashMap<String, String> map = new HashMap<String, String>(values);
		map.put("event", "bee_db_exception");
		DBManager.getInstance().getStatisticInterface().reportResult(true, map);
	}
	
	private static final String SCHEMA_CHANGED_MSG = "database schema has changed";
	private static final String NO_SUCH_TABLE_MSG = "no such table";
	private static final String TABLE_ROOTPAGE_QUERY = "SELECT rowid,rootpage FROM sqlite_master WHERE type='table' and name=?";

	/**
	 * Keys are database names; the next map uses keys of the form "dbName|tbName". Values are
	 * System.currentTimeMillis readings.
	 */
	private static HashMap<String, Long> dbRecreateTimes = new HashMap<String, Long>();
	private static HashMap<String, Long> tableExistCheckTimes = new HashMap<String, Long>();

	/**
	 * 本地数据库修复完成的时间
	 */
	private static synchronized long getDbRecreateTime(String dbName) {
		try {
			if (!TextUtils.isEmpty(dbName)) {
				if (dbRecreateTimes.containsKey(dbName)) {
					return longOrNegativeOne(dbRecreateTimes.get(dbName));
				}
			}
		} catch (Exception e) {
			DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
					"getDbRecreateTime error" + e.getMessage());
		}
		return 0;
	}

	/**
	 * 检查表是否存在完成的完成时间
	 */
	public synchronized static long getTableExistCheckTime(String dbName, String tbName) {
		try {
			if (!TextUtils.isEmpty(dbName) && !TextUtils.isEmpty(tbName)) {
				String key = dbName + "|" + tbName;
				return longOrNegativeOne(tableExistCheckTimes.get(key));
			}
		} catch (Exception e) {
			DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
					"getTableExistCheckTime error" + e.getMessage());
		}
		return 0;
	}

	public synchronized static void markDbRecreate(String dbName) {
		try {
			if (!TextUtils.isEmpty(dbName)) {
				long now = System.currentTimeMillis();
				if (DBManager.isDebugEnabled()) {
					new StringBuilder().append("markDbRecreate:").append(dbName);
				}
				// A later call overwrites the time, so only the most recent recreation is kept.
				dbRecreateTimes.put(dbName, now);
			}
		} catch (Throwable e1) {
			DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
					"markDbRecreate error" + e1.getMessage());
		}
	}

	/**
	 * The key matches the one getTableExistCheckTime builds; empty names record nothing.
	 */
	public synchronized static void markTableExistCheck(String dbName, String tbName) {
		try {
			if (TextUtils.isEmpty(dbName) || TextUtils.isEmpty(tbName)) {
				return;
			}
			String key = dbName + "|" + tbName;
			long now = System.currentTimeMillis();
			if (DBManager.isDebugEnabled()) {
				new StringBuilder().append("markTableExistCheck:").append(key);
			}
			tableExistCheckTimes.put(key, now);
		} catch (Exception e) {
			DBManager.getInstance().getStatisticInterface().reportError("BeeDb", "",
					"markTableExistCheck error" + e.getMessage());
		}
	}

	private static long longOrNegativeOne(Long value) {
		return value == null ? -1 : value;
	}
}
