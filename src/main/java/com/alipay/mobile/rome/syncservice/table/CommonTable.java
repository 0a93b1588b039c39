/*
 * Wraps one SQLite table so that each insert, update, delete, query, raw query and SQL statement
 * runs under a locking mode that SwitchStrategy flags pick on every call. The three modes are no
 * lock from this class, a LockGuard over DbReentrantLocks.LOCK, or a synchronized block on
 * DbSyncLocks.LOCK. Subclasses supply only the table name, which the operations pass to the shared
 * SQLiteDatabase in database. Delete, both queries and execSQL report failures to
 * SyncErrorReporter unless the C++ SDK switch is on, then rethrow. Static helpers rebuild the
 * database or reopen it read-write through the SyncDbManager singleton, using the same lock
 * choice.
 */
package com.alipay.mobile.rome.syncservice.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.rome.syncsdk.config.SwitchStrategy;
import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;
import com.alipay.mobile.rome.syncsdk.util.LockGuard;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncservice.util.DbReentrantLocks;
import com.alipay.mobile.rome.syncservice.util.DbSyncLocks;
import com.alipay.mobile.rome.syncservice.util.SyncErrorReporter;
import com.alipay.mobile.rome.syncservice.sync.db.mgr.SyncDbManager;
import com.alipay.mobile.rome.syncservice.sync.db.mgr.TableOperate;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The base table object of sqlite database, subclass only need provide the table name
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-syncservice", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-syncservice")
public abstract class CommonTable implements TableOperate {

	//the database object
	public SQLiteDatabase database;

	//the constructor 
	public CommonTable(SQLiteDatabase dbObject) {
		// Every operation uses this handle directly, so it must be open before any call; the field
		// is public and not final, so callers can swap it.
		this.database = dbObject;
	}

	/**
	 * 获取表名
	 * @return
	 */
	public abstract String getTableName();

	/**
	 * 删除并重新创建库
	 */
	public static void recreateDatabase(){
		// Uses the same three-way lock choice as the instance methods, so in each locked mode a
		// rebuild takes the same lock object as table operations in that mode; with
		// closeCacheMutex on, this class takes no lock.
		if(SwitchStrategy.enableDatabaseMutex()) {
			if (SwitchStrategy.closeCacheMutex()) {
				SyncDbManager.getInstance(AppContextHelper.getApplicationContext()).deleteAndRecreateDB();
			} else {
				// The guard is closed when the try block exits, whether the rebuild returns or
				// throws; the catch only rethrows.
				try (LockGuard guard = new LockGuard(DbReentrantLocks.LOCK)){
					SyncDbManager.getInstance(AppContextHelper.getApplicationContext()).deleteAndRecreateDB();
				} catch (Throwable throwable) {
					throw throwable;
				}
			}
		} else {
			ReentrantLock lock = DbReentrantLocks.LOCK;
			synchronized(DbSyncLocks.LOCK) {
				SyncDbManager.getInstance(AppContextHelper.getApplicationContext()).deleteAndRecreateDB();
			}
		}
	}

	/**
	 * 重新为readwrite方式打开库
	 */
	public static void reopenDbReadWrite(){
		// Mirrors recreateDatabase, but asks SyncDbManager to make the existing database file
		// writable instead of deleting it.
		if(SwitchStrategy.enableDatabaseMutex()) {
			if (SwitchStrategy.closeCacheMutex()) {
				SyncDbManager.getInstance(AppContextHelper.getApplicationContext()).changeDBFileReadWrite();
			} else {
				try (LockGuard guard = new LockGuard(DbReentrantLocks.LOCK)){
					SyncDbManager.getInstance(AppContextHelper.getApplicationContext()).changeDBFileReadWrite();
				} catch (Throwable throwable) {
					throw throwable;
				}
			}
		} else {
			ReentrantLock lock = DbReentrantLocks.LOCK;
			synchronized(DbSyncLocks.LOCK) {
				SyncDbManager.getInstance(AppContextHelper.getApplicationContext()).changeDBFileReadWrite();
			}
		}
	}

	/**
	 * insertOrThrow throws on failure instead of returning -1, so callers such as SyncMsgIdTable
	 * see constraint and disk errors as typed exceptions; unlike delete and the query methods,
	 * insert and update do not report to SyncErrorReporter.
	 */
	@Override
	public final long insert(ContentValues values) {
		if(SwitchStrategy.enableDatabaseMutex()) {
			if (SwitchStrategy.closeCacheMutex()) {
				return database.insertOrThrow(getTableName(), null, values);
			} else {
				try (LockGuard guard = new LockGuard(DbReentrantLocks.LOCK)) {
					LogUtils.i("CommonTable", "start insert");
					return database.insertOrThrow(getTableName(), null, values);
				} catch (Throwable throwable) {
					throw throwable;
				} finally {
					// The finally writes the end log even when insertOrThrow throws, and only on
					// this guarded path.
					LogUtils.i("CommonTable", "end insert");
				}
			}
		} else {
			ReentrantLock lock = DbReentrantLocks.LOCK;
			synchronized(DbSyncLocks.LOCK) {
				return database.insertOrThrow(getTableName(), null, values);
			}
		}
	}

	/**
	 * Returns the number of rows changed; failures propagate to the caller without reporting.
	 */
	@Override
	public final int update(ContentValues values, String selection,
			String[] selectionArgs) {
		if(SwitchStrategy.enableDatabaseMutex()) {
			if (SwitchStrategy.closeCacheMutex()) {
				return database.update(getTableName(), values, selection,
						selectionArgs);
			} else {
				try (LockGuard guard = new LockGuard(DbReentrantLocks.LOCK)) {
					LogUtils.i("CommonTable", "start update");
					return database.update(getTableName(), values, selection,
							selectionArgs);
				} catch (Throwable throwable) {
					throw throwable;
				} finally {
					LogUtils.i("CommonTable", "end update");
				}
			}
		} else {
			ReentrantLock lock = DbReentrantLocks.LOCK;
			synchronized(DbSyncLocks.LOCK) {
				return database.update(getTableName(), values, selection,
						selectionArgs);
			}
		}

	}

	/**
	 * The outer catch covers all three locking modes, so any failure is reported as the table
	 * name, the exception and the word delete, then rethrown unchanged.
	 */
	@Override
	public final int delete(String selection, String[] selectionArgs) {
		try {
			if(SwitchStrategy.enableDatabaseMutex()) {
				if (SwitchStrategy.closeCacheMutex()) {
					return database.delete(getTableName(), selection, selectionArgs);
				} else {
					try (LockGuard guard = new LockGuard(DbReentrantLocks.LOCK)) {
						LogUtils.i("CommonTable", "start delete");
						return database.delete(getTableName(), selection, selectionArgs);
					} catch (Throwable throwable) {
						throw throwable;
					} finally {
						LogUtils.i("CommonTable", "end delete");
					}
				}
			} else {
				ReentrantLock lock = DbReentrantLocks.LOCK;
				synchronized(DbSyncLocks.LOCK) {
					return database.delete(getTableName(), selection, selectionArgs);
				}
			}
		} catch (Throwable e) {
			// Reporting is skipped when the C++ SDK switch is on; the exception is rethrown in
			// both cases.
			if(!SwitchStrategy.enableCppSDK()){
				SyncErrorReporter.report(getTableName(), e + " | " + "delete", null, null, null);
			}
			throw e;
		}
	}

	/**
	 * The lock covers only the call that builds the Cursor; the caller reads and closes the
	 * returned Cursor after this method has left the locked section.
	 */
	@Override
	public final Cursor query(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		try {
			if(SwitchStrategy.enableDatabaseMutex()) {
				if (SwitchStrategy.closeCacheMutex()) {
					return database.query(getTableName(), columns, selection, selectionArgs,
							groupBy, having, orderBy);
				} else {
					try (LockGuard guard = new LockGuard(DbReentrantLocks.LOCK)) {
						LogUtils.i("CommonTable", "start query");
						return database.query(getTableName(), columns, selection, selectionArgs,
								groupBy, having, orderBy);
					} catch (Throwable throwable) {
						throw throwable;
					} finally {
						LogUtils.i("CommonTable", "end query");
					}
				}
			} else {
				ReentrantLock lock = DbReentrantLocks.LOCK;
				synchronized(DbSyncLocks.LOCK) {
					return database.query(getTableName(), columns, selection, selectionArgs,
							groupBy, having, orderBy);
				}
			}
		} catch (Throwable e) {
			if(!SwitchStrategy.enableCppSDK()){
				SyncErrorReporter.report(getTableName(), e + " | " + "query", null, null, null);
			}
			throw e;
		}
	}

	/**
	 * Runs the caller's SQL as given; the table name from getTableName appears only in the error
	 * report.
	 */
	@Override
	public final Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			if(SwitchStrategy.enableDatabaseMutex()) {
				if (SwitchStrategy.closeCacheMutex()) {
					return database.rawQuery(sql, selectionArgs);
				} else {
					try (LockGuard guard = new LockGuard(DbReentrantLocks.LOCK)) {
						LogUtils.i("CommonTable", "start raw query");
						return database.rawQuery(sql, selectionArgs);
					} catch (Throwable throwable) {
						throw throwable;
					} finally {
						LogUtils.i("CommonTable", "end raw query");
					}
				}
			} else {
				ReentrantLock lock = DbReentrantLocks.LOCK;
				synchronized(DbSyncLocks.LOCK) {
					return database.rawQuery(sql, selectionArgs);
				}
			}
		} catch (Throwable e) {
			if(!SwitchStrategy.enableCppSDK()){
				SyncErrorReporter.report(getTableName(), e + " | " + "rawQuery", null, null, null);
			}
			throw e;
		}
	}

	@Override
	public final void execSQL(String sql, Object[] bindArgs) {
		try {
			if(SwitchStrategy.enableDatabaseMutex()) {
				if (SwitchStrategy.closeCacheMutex()) {
					database.execSQL(sql, bindArgs);
				} else {
					try (LockGuard guard = new LockGuard(DbReentrantLocks.LOCK)) {
						LogUtils.i("CommonTable", "start exec sql");
						database.execSQL(sql, bindArgs);
						// Unlike the other methods, this end log is written only when execSQL
						// returns normally, because it is not in a finally block.
						LogUtils.i("CommonTable", "end exec sql");
					} catch (Throwable throwable) {
						throw throwable;
					}
				}
			} else {
				ReentrantLock lock = DbReentrantLocks.LOCK;
				synchronized (DbSyncLocks.LOCK) {
					database.execSQL(sql, bindArgs);
				}
			}
		} catch (Throwable e) {
			if(!SwitchStrategy.enableCppSDK()){
				SyncErrorReporter.report(getTableName(), e + " | " + "execSQL", null, null, null);
			}
			throw e;
		}
	}
	/**
	 * 查找最先进入队列的上行消息
	 * @return first queue msg
	 */
	public final Cursor queryFirstUplink(String[] columns, String selection, String[] selectionArgs){
		// Always reads syncUplink rather than getTableName, sorted by _id ascending with limit 1,
		// so the cursor holds at most the matching row with the smallest _id: ids 7, 3 and 9 give
		// 3. Errors are reported under syncUplink.
		try {
			if(SwitchStrategy.enableDatabaseMutex()) {
				if (SwitchStrategy.closeCacheMutex()) {
					return database.query("syncUplink", columns, selection, selectionArgs, null, null, "_id ASC", "1");
				}
				// Reached only when closeCacheMutex is off, because the branch above returns.
				try (LockGuard guard = new LockGuard(DbReentrantLocks.LOCK)) {
					LogUtils.i("CommonTable", "start query");
					return database.query("syncUplink", columns, selection, selectionArgs, null, null, "_id ASC", "1");
				} catch (Throwable throwable) {
					throw throwable;
				} finally {
					LogUtils.i("CommonTable", "end query");
				}
			} else {
				ReentrantLock lock = DbReentrantLocks.LOCK;
				synchronized(DbSyncLocks.LOCK) {
					return database.query("syncUplink", columns, selection, selectionArgs, null, null, "_id ASC", "1");
				}
			}
		} catch (Throwable e) {
			if(!SwitchStrategy.enableCppSDK()){
				SyncErrorReporter.report("syncUplink", e + " | " + "query", null, null, null);
			}
			throw e;
		}
	}
}
