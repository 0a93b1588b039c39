/*
 * Process-wide singleton that fronts the named databases. Most calls forward to one DBAdapter,
 * which init(Context) creates, keyed by the sqlite name. When the static debug switch is on, calls
 * build a description stamp and assert they are off the main thread. They also register
 * transactions, statements and cursors with DebugTools, with a Throwable that marks the call site.
 * When insert, update, delete, query or the execSql variants fail, they report the throwable
 * through ExceptionUtils and rethrow it. A manual transaction runs beginTransaction, then
 * deleteDatabase to mark it successful, then closeDatabase to end it.
 */
package com.alibaba.bee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.bee.impl.DBAdapter;
import com.alibaba.bee.impl.DebugTools;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.sqlcrypto.sqlite.DatabaseTask;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.io.File;

public class DBManager {

    /**
     * Null until init(Context). Methods that dereference it without a check throw
     * NullPointerException if called earlier. close, release and checkTableColumn skip their work
     * instead.
     */
    private DBAdapter adapter = null;
    /**
     * Both proxies are built with the manager, so the getters never return null and work before
     * init. With no delegate, config reads return their defaults and statistic reports are
     * dropped.
     */
    private final DBStatisticInterfaceProxy statisticProxy = new DBStatisticInterfaceProxy();
    private final DBConfigInterfaceProxy configProxy = new DBConfigInterfaceProxy();

    /**
     * Static, so it applies to every database. When true, each guarded call runs the DebugTools
     * checks before delegating, or after it where a result must be watched.
     */
    private static boolean debugEnabled = false;

    /**
     * The JVM initializes this holder, and so builds the single DBManager, on the first
     * getInstance call, and runs that initialization once even under concurrent first calls.
     */
    private static class InstanceHolder {
        public static DBManager instance = new DBManager();
    }

    private DBManager() {
    }

    public static synchronized boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static synchronized void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Returns the proxy rather than the delegate, so code holding it sees later setConfigInterface
     * changes.
     */
    public DBConfigInterface getConfigInterface() {
        return configProxy;
    }

    /**
     * Returns the proxy as well, so a statistic delegate swapped later takes effect for code
     * already holding this reference.
     */
    public DBStatisticInterface getStatisticInterface() {
        return statisticProxy;
    }

    public void addDataManipulationListener(final String sqliteName,
            final DataManipulationListener listener) {
        adapter.addDataListener(sqliteName, listener);
    }

    public void addDBStatusListener(final DBStatusListener listener) {
        adapter.addStatusListener(listener);
    }

    public void addDBTableListener(final DBTableListener listener) {
        adapter.addTableListener(listener);
    }

    public void beginTransaction(final String sqliteName) {
        beginTransactionWithListener(sqliteName, null);
    }

    /**
     * listener may be null, as beginTransaction passes. In debug mode the transaction is watched
     * under sqliteName with a Throwable from this call site, and closeDatabase later calls
     * cancelPending with the same name.
     */
    public void beginTransactionWithListener(String sqliteName, final DBTransactionListener listener) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, null, null);
            DebugTools.checkNotMainThread(stamp);
            DebugTools.watchTransaction(sqliteName, stamp, new Throwable());
        }
        adapter.beginTransaction(sqliteName, listener);
    }

    public void close(String sqliteName) {
        // Reads the field once into a local, so the null check and the call use the same adapter.
        // Before init this does nothing.
        DBAdapter current = this.adapter;
        if (current != null) {
            current.closeDatabase(sqliteName);
        }
    }

    /**
     * Ends the transaction begun by beginTransaction (WowDbDs.batchInsert calls it in finally);
     * close(String) is the call that closes the database.
     */
    public void closeDatabase(String sqliteName) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, null, null);
            DebugTools.checkNotMainThread(stamp);
            // The cancel comes before endTransaction, so the pending watch for this name is
            // cleared even if ending the transaction throws.
            DebugTools.cancelPending(sqliteName);
        }
        adapter.endTransaction(sqliteName);
    }

    /**
     * Hands dbPath to the adapter's deleteDatabase and returns its result. A null path returns
     * false without calling the adapter.
     */
    public boolean checkDatabaseFile(File dbPath) {
        boolean ret = false;
        if (dbPath != null) {
            ret = adapter.deleteDatabase(dbPath);
        }
        return ret;
    }

    /**
     * In debug mode only the main-thread check runs: no watch is registered and failures are not
     * reported here. The adapter runs work and returns the boolean.
     */
    public boolean runInTransaction(String sqliteName, final Runnable work,
            final SQLiteTransactionListener listener) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, null, null);
            DebugTools.checkNotMainThread(stamp);
        }
        return adapter.runInTransaction(sqliteName, work, listener);
    }

    public SQLiteStatement compileStatement(String sqliteName,
            Class<? extends TableEntry> tableEntry, String sql) {
        // Compiles first because the debug watch needs the statement. So the main-thread check
        // runs only after compilation, and a failed compile is neither checked nor reported.
        SQLiteStatement ret = adapter.compileStatement(sqliteName, tableEntry, sql);
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, null, sql);
            DebugTools.checkNotMainThread(stamp);
            DebugTools.watchStatement(ret, stamp, new Throwable());
        }
        return ret;
    }

    public void clearTable(String sqliteName, Class<? extends TableEntry> tableEntry,
            String tableName) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, tableName, null);
            DebugTools.checkNotMainThread(stamp);
        }
        // Passes the same database, entry class and table name to the adapter's checkTable and
        // does nothing else.
        adapter.checkTable(sqliteName, tableEntry, tableName);
    }

    public int delete(String sqliteName, Class<? extends TableEntry> tableEntry,
            String tableName, String whereClause, String[] whereArgs) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, tableName, null);
            DebugTools.checkNotMainThread(stamp);
        }
        int ret = -1;
        // Reporting and then rethrowing the same throwable gives ExceptionUtils the database,
        // table and adapter context while the caller still sees the failure. On success the
        // adapter's count replaces -1.
        try {
            ret = adapter.delete(sqliteName, tableEntry, tableName, whereClause, whereArgs);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, tableName, adapter, throwable);
            throw throwable;
        }
        return ret;
    }

    /**
     * Marks the transaction begun by beginTransaction successful, so closeDatabase commits it;
     * nothing is deleted.
     */
    public void deleteDatabase(String sqliteName) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, null, null);
            DebugTools.checkNotMainThread(stamp);
        }
        adapter.setTransactionSuccessful(sqliteName);
    }

    public void execSql(String sqliteName, String sql) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, null, sql);
            DebugTools.checkNotMainThread(stamp);
        }
        try {
            adapter.execSql(sqliteName, sql);
        } catch (Throwable throwable) {
            // tableName is null in the report because raw SQL names no single table. The SQL text
            // goes into the debug stamp instead.
            ExceptionUtils.reportException(sqliteName, null, adapter, throwable);
            throw throwable;
        }
    }

    public void execSqlWithArgs(String sqliteName, String sql, Object[] bindArgs) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, null, sql);
            DebugTools.checkNotMainThread(stamp);
        }
        try {
            adapter.execSql(sqliteName, sql, bindArgs);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, null, adapter, throwable);
            throw throwable;
        }
    }

    public void execSqlNotifying(String sqliteName, String sql) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, null, sql);
            DebugTools.checkNotMainThread(stamp);
        }
        try {
            // Same as execSql, except it calls the adapter's execSql overload that takes a
            // boolean, passing true.
            adapter.execSql(sqliteName, sql, true);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, null, adapter, throwable);
            throw throwable;
        }
    }

    /**
     * 执行一个指定的Sql操作，此操作通过DatabaseTask方式运行
     */
    public int execTask(String sqliteName, DatabaseTask task) {
        // No debug check or exception report wraps this call. The adapter's executeWriteTask
        // result is returned unchanged.
        return adapter.executeWriteTask(sqliteName, task);
    }

    public String getCipherKey(String sqliteName) {
        return adapter.getCipherKey(sqliteName);
    }

    public long getCreateTime(String sqliteName) {
        // The value is the adapter's getSqliteHandler result for this name. The SharedPreferences
        // time kept by DBStatusUtils is not read here.
        return adapter.getSqliteHandler(sqliteName);
    }

    public String getPath(String sqliteName) {
        return adapter.getPath(sqliteName);
    }

    /**
     * Returns the sqlcrypto SQLiteDatabase imported above, not Android's class.
     */
    public SQLiteDatabase getDatabase(String sqliteName) {
        return adapter.getSQLiteDatabase(sqliteName);
    }

    public long insert(String sqliteName, Class<? extends TableEntry> tableEntry,
            String tableName, ContentValues values) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, tableName, null);
            DebugTools.checkNotMainThread(stamp);
        }
        long ret = -1;
        try {
            ret = adapter.insert(sqliteName, tableEntry, tableName, values);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, tableName, adapter, throwable);
            throw throwable;
        }
        return ret;
    }

    public long insertOrReplace(String sqliteName, Class<? extends TableEntry> tableEntry,
            String tableName, ContentValues values) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, tableName, null);
            DebugTools.checkNotMainThread(stamp);
        }
        long ret = -1;
        try {
            // Fully qualified because the imported SQLiteDatabase is the sqlcrypto class.
            // CONFLICT_REPLACE is Android's constant, under which a row that collides on a unique
            // or primary key is replaced.
            ret = adapter.insertWithOnConflict(sqliteName, tableEntry, tableName, values,
                    android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, tableName, adapter, throwable);
            throw throwable;
        }
        return ret;
    }

    /**
     * Generalizes insertOrReplace: passing Android's CONFLICT_REPLACE here makes the same adapter
     * call that insertOrReplace makes.
     */
    public long insertWithConflict(String sqliteName, Class<? extends TableEntry> tableEntry,
            String tableName, ContentValues values, int conflictAlgorithm) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, tableName, null);
            DebugTools.checkNotMainThread(stamp);
        }
        long ret = -1;
        try {
            ret = adapter.insertWithOnConflict(sqliteName, tableEntry, tableName, values,
                    conflictAlgorithm);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, tableName, adapter, throwable);
            throw throwable;
        }
        return ret;
    }

    public boolean isOpen() {
        // Answers with the adapter's isSqlCryptoEnabled flag. It needs init and inspects no
        // database handle.
        return adapter.isSqlCryptoEnabled();
    }

    public Cursor query(String sqliteName, Class<? extends TableEntry> tableEntry, String tableName,
            String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having) {
        Cursor cursor = null;
        // The debug checks run after the query because the cursor must exist to be watched. If the
        // adapter throws, the failure is reported and rethrown, and no debug check runs.
        try {
            cursor = adapter.query(sqliteName, tableEntry, tableName, columns, selection,
                    selectionArgs, groupBy, having);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, tableName, adapter, throwable);
            throw throwable;
        }
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, tableName, null);
            DebugTools.checkNotMainThread(stamp);
            DebugTools.watchCursor(cursor, stamp, new Throwable());
        }
        return cursor;
    }

    /**
     * Adds distinct, orderBy and limit to the parameters of query. DBManagerHelper.query calls
     * this with distinct set to false.
     */
    public Cursor queryDistinct(String sqliteName, Class<? extends TableEntry> tableEntry,
            boolean distinct, String tableName,
            String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        Cursor cursor = null;
        try {
            cursor = adapter.queryDistinct(sqliteName, tableEntry, distinct, tableName, columns,
                    selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, tableName, adapter, throwable);
            throw throwable;
        }
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, tableName, null);
            DebugTools.checkNotMainThread(stamp);
            DebugTools.watchCursor(cursor, stamp, new Throwable());
        }
        return cursor;
    }

    public Cursor rawQuery(String sqliteName, Class<? extends TableEntry> tableEntry,
            String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = adapter.rawQuery(sqliteName, tableEntry, sql, selectionArgs);
        } catch (Throwable throwable) {
            // tableName is null in both the report and the stamp; the SQL text labels the stamp
            // instead.
            ExceptionUtils.reportException(sqliteName, null, adapter, throwable);
            throw throwable;
        }
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, null, sql);
            DebugTools.checkNotMainThread(stamp);
            DebugTools.watchCursor(cursor, stamp, new Throwable());
        }
        return cursor;
    }

    public void release() {
        // Resets the adapter's checker and keeps the adapter. Before init this does nothing.
        if (adapter != null) {
            adapter.resetChecker();
        }
    }

    public void removeDataManipulationListener(final String sqliteName,
            final DataManipulationListener listener) {
        adapter.removeDataListener(sqliteName, listener);
    }

    public void removeDBStatusListener(final DBStatusListener listener) {
        adapter.removeStatusListener(listener);
    }

    public void removeDBTableListener(final DBTableListener listener) {
        adapter.removeTableListener(listener);
    }

    public void setConfigInterface(DBConfigInterface configInterface) {
        // Passing null restores the defaults. DBConfigUtils reads the proxy on every call, so the
        // change applies to the next flag lookup.
        configProxy.setDelegate(configInterface);
    }

    /**
     * 替换当前的Cipher
     */
    public void regenerateCipher(boolean rebuild) {
        // Passes a null generator; rebuild goes to the adapter's enableCipher unchanged.
        regenerateCipherWith(rebuild, null);
    }

    /**
     * 替换当前的Cipher
     *
     * @param generator deprecated
     */
    @Deprecated
    public void regenerateCipherWith(boolean rebuild, CipherGenerator generator) {
        adapter.enableCipher(rebuild, generator);
    }

    public void setStatisticInterface(DBStatisticInterface statisticInterface) {
        statisticProxy.setDelegate(statisticInterface);
    }

    public void setWalMode(String sqliteName, boolean enable) {
        // Forwards the name and flag to the adapter's enableTrigger.
        adapter.enableTrigger(sqliteName, enable);
    }

    public int update(String sqliteName, Class<? extends TableEntry> tableEntry, String tableName,
            ContentValues values, String whereClause, String[] whereArgs) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, tableName, null);
            DebugTools.checkNotMainThread(stamp);
        }
        int ret = -1;
        try {
            ret = adapter.update(sqliteName, tableEntry, tableName, values, whereClause,
                    whereArgs);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, tableName, adapter, throwable);
            throw throwable;
        }
        return ret;
    }

    /**
     * Like update, but passes conflictAlgorithm through unchanged, for example Android's
     * CONFLICT_REPLACE.
     */
    public int updateWithConflict(String sqliteName, Class<? extends TableEntry> tableEntry,
            String tableName, ContentValues values, String whereClause, String[] whereArgs,
            int conflictAlgorithm) {
        if (debugEnabled) {
            String stamp = DebugTools.buildDescription(sqliteName, tableName, null);
            DebugTools.checkNotMainThread(stamp);
        }
        int ret = -1;
        try {
            ret = adapter.updateWithOnConflict(sqliteName, tableEntry, tableName, values,
                    whereClause,
                    whereArgs, conflictAlgorithm);
        } catch (Throwable throwable) {
            ExceptionUtils.reportException(sqliteName, tableName, adapter, throwable);
            throw throwable;
        }
        return ret;
    }

    public synchronized void init(Context context) {
        // Synchronized and guarded by the null check, so only the first call creates the adapter.
        // Later calls keep it, even when they pass another Context.
        if (adapter == null) {
            adapter = new DBAdapter(context);
        }
    }

    public boolean checkTableColumn(String sqliteName, String tableName) {
        // Returns false before init instead of throwing; otherwise returns the adapter's hasTable
        // answer for the name pair.
        return adapter != null && adapter.hasTable(sqliteName, tableName);
    }

    /**
     * 获取单例
     */
    public static DBManager getInstance() {
        return InstanceHolder.instance;
    }

}
