/*
 * Routes each read, write and transaction call for a named database to a cached helper, using the
 * sqlcrypto library's database when the helper reports isOpen and the platform SQLiteDatabase
 * otherwise. getHelper creates helpers lazily and keeps them in a static map, so all adapter
 * instances share them, and the cipher flag at creation time decides whether a helper is a
 * SafeDBHelper or a BaseDBHelper. Before a data-changing call the DBChecker must ensure the table,
 * and before a query it must upgrade the table; a false answer skips the operation. Each data
 * operation is bracketed by before and after callbacks to the listeners registered for that
 * database, while table and status listeners get their own notify methods.
 */
package com.alibaba.bee.impl;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.bee.CipherGenerator;
import com.alibaba.bee.DBConfigUtils;
import com.alibaba.bee.DBManager;
import com.alibaba.bee.DBStatusListener;
import com.alibaba.bee.DBTableListener;
import com.alibaba.bee.DBTransactionListener;
import com.alibaba.bee.DataManipulationListener;
import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.sqlcrypto.sqlite.DatabaseTask;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteTransactionListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 统一包装对数据库的读写操作
 */
public class DBAdapter {
    private static final String TAG = "DBAdapter";
    /**
     * Shared by every DBAdapter instance and keyed by database name; entries are added only in
     * getHelper and removed only in closeDatabase.
     */
    private static final ConcurrentHashMap<String, DBHelper<?>> helpers = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists let the notify methods iterate without locking while listeners are added
     * or removed from other threads.
     */
    private static final List<DBTableListener> tableListeners = new CopyOnWriteArrayList<>();
    private static final List<DBStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps a database name to its listeners; addDataListener creates each per-name list under a
     * lock on this map, and dispatch reads it without locking.
     */
    private static final ConcurrentHashMap<String, List<DataManipulationListener>> dataListeners = new ConcurrentHashMap<>();
    /**
     * Generator given to enableCipher; when it is null, getHelper picks a default generator for
     * each new SafeDBHelper.
     */
    private CipherGenerator cipherGenerator;
    private Context context;
    /**
     * Built with this adapter as its owner; its ensureTable and upgradeTable answers decide
     * whether data calls and queries proceed.
     */
    private DBChecker checker;
    /**
     * Read by getHelper when a helper is created and by deleteDatabase; a helper keeps the type it
     * was created with even if this flag changes later.
     */
    private boolean sqlCryptoEnabled = false;

    public DBAdapter(Context context) {
        // The application context is stored because it is handed to every helper and cipher
        // generator that getHelper creates later.
        this.context = context.getApplicationContext();
        this.checker = new DBChecker(this);
    }

    /**
     * A Throwable from one listener is printed and swallowed, so the remaining listeners are still
     * called and the caller never sees it; the other notify methods below follow the same pattern.
     */
    static void notifyOpened(String name) {
        List<DBStatusListener> listeners = statusListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (DBStatusListener listener : listeners) {
            try {
                listener.onOpened(name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void notifyClosed(String name) {
        List<DBStatusListener> listeners = statusListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (DBStatusListener listener : listeners) {
            try {
                listener.onClosed(name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void notifyError(String name) {
        List<DBStatusListener> listeners = statusListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (DBStatusListener listener : listeners) {
            try {
                listener.onError(name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void notifyUpgraded(String name) {
        List<DBStatusListener> listeners = statusListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (DBStatusListener listener : listeners) {
            try {
                listener.onUpgraded(name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * elapsedTime is passed through unchanged; its unit is set by the caller.
     */
    static void notifyProgress(String name, long elapsedTime) {
        List<DBStatusListener> listeners = statusListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (DBStatusListener listener : listeners) {
            try {
                listener.onProgress(name, elapsedTime);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    static void notifyReleased(String name) {
        List<DBStatusListener> listeners = statusListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (DBStatusListener listener : listeners) {
            try {
                listener.onReleased(name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Operation codes used in this class are 1 query, 2 insert, 3 update, 4 replace and 5 delete.
     * A null name returns early because ConcurrentHashMap.get rejects null keys; a name with no
     * registered list does nothing.
     */
    static void dispatchBeforeOperation(String name, String table, int operationType) {
        if (name == null) {
            return;
        }
        List<DataManipulationListener> listeners = dataListeners.get(name);
        if (listeners != null && !listeners.isEmpty()) {
            for (DataManipulationListener listener : listeners) {
                try {
                    listener.onBeforeChange(name, table, operationType);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callers invoke this only after the database call has returned, so an exception from that
     * call skips it and listeners see a before without an after.
     */
    static void dispatchAfterOperation(String name, String table, int operationType) {
        if (name == null) {
            return;
        }
        List<DataManipulationListener> listeners = dataListeners.get(name);
        if (listeners != null && !listeners.isEmpty()) {
            for (DataManipulationListener listener : listeners) {
                try {
                    listener.onAfterChange(name, table, operationType);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encryption is turned on only when enable is true and the sqlcrypto library reports itself
     * enabled; every other case, including a Throwable from that check, leaves sqlCryptoEnabled
     * false.
     */
    public void enableCipher(boolean enable, CipherGenerator generator) {
        try {
            if (enable && SQLiteDatabase.isDatabaseEnabled()) {
                this.sqlCryptoEnabled = true;
                this.cipherGenerator = generator;
                // Pushes the new generator into helpers already cached as SafeDBHelper;
                // BaseDBHelper entries created while encryption was off stay as they are.
                synchronized (this) {
                    for (DBHelper helper : helpers.values()) {
                        if (helper instanceof SafeDBHelper) {
                            ((SafeDBHelper) helper).setCipherGenerator(generator);
                        }
                    }
                    // Returning here skips the reset to false below, which is reached on the
                    // disable path and after a caught Throwable.
                    return;
                }
            }
        } catch (Throwable e) {
            Log.e("DBAdapter", "sqlcrypto db disabled");
        }
        this.sqlCryptoEnabled = false;
    }

    public boolean isSqlCryptoEnabled() {
        return this.sqlCryptoEnabled;
    }

    /**
     * getHelper creates and caches a helper when the name has none, so even a name that was never
     * used gets a helper that is then removed and closed.
     */
    public void closeDatabase(String name) {
        DBHelper helper;
        synchronized (this) {
            helper = getHelper(name);
            if (helper != null) {
                helpers.remove(name);
            }
        }
        // Closing happens outside the lock so other threads can still look up helpers meanwhile;
        // the entry is already removed, so a later call with this name creates a fresh helper.
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Returns true when task completes; if task throws, setTransactionSuccessful is skipped,
     * endTransaction in the finally block ends the transaction without marking it successful, and
     * the exception propagates, so false is never returned. listener may be null.
     */
    public boolean runInTransaction(String database, final Runnable task, final com.alibaba.bee.SQLiteTransactionListener listener) {
        DBHelper helper = getHelper(database);
        if (helper.isOpen()) {
            // Every sqlcrypto-path operation in this class except executeWriteTask, getPath,
            // enableTrigger and execSql with enableWrite true waits on the per-database
            // FtsLoadedLock before touching the database.
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            SQLiteDatabase db = (SQLiteDatabase) helper.getDatabase();
            // The sqlcrypto listener interface names its callbacks a, b and c; they are bridged to
            // onBegin, onCommit and onRollback in that order.
            db.beginTransactionWithListener(new SQLiteTransactionListener() {
                @Override
                public void a() {
                    com.alibaba.bee.SQLiteTransactionListener callback = listener;
                    if (callback != null) {
                        callback.onBegin();
                    }
                }

                @Override
                public void b() {
                    com.alibaba.bee.SQLiteTransactionListener callback = listener;
                    if (callback != null) {
                        callback.onCommit();
                    }
                }

                @Override
                public void c() {
                    com.alibaba.bee.SQLiteTransactionListener callback = listener;
                    if (callback != null) {
                        callback.onRollback();
                    }
                }
            });
            try {
                task.run();
                db.setTransactionSuccessful();
                return true;
            } finally {
                db.endTransaction();
            }
        } else {
            // The platform path has no FTS wait but the same success flag and finally structure.
            android.database.sqlite.SQLiteDatabase db = (android.database.sqlite.SQLiteDatabase) helper.getDatabase();
            db.beginTransactionWithListener(new android.database.sqlite.SQLiteTransactionListener() {
                @Override
                public void onBegin() {
                    com.alibaba.bee.SQLiteTransactionListener callback = listener;
                    if (callback != null) {
                        callback.onBegin();
                    }
                }

                @Override
                public void onCommit() {
                    com.alibaba.bee.SQLiteTransactionListener callback = listener;
                    if (callback != null) {
                        callback.onCommit();
                    }
                }

                @Override
                public void onRollback() {
                    com.alibaba.bee.SQLiteTransactionListener callback = listener;
                    if (callback != null) {
                        callback.onRollback();
                    }
                }
            });
            try {
                task.run();
                db.setTransactionSuccessful();
                return true;
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns -1 when the helper is not on the sqlcrypto path or the context yields no database
     * path; otherwise the library is asked for the handle of that file's absolute path.
     */
    public long getSqliteHandler(String name) {
        if (getHelper(name).isOpen()) {
            File dbPath = this.context.getDatabasePath(name);
            if (dbPath != null) {
                return SQLiteDatabase.getSqliteHandler(dbPath.getAbsolutePath());
            }
            return -1L;
        }
        return -1L;
    }

    /**
     * When table checking is enabled in the config, an event carrying the file name, the current
     * time and the caller's stack trace is reported before deletion.
     */
    public boolean deleteDatabase(File name) {
        if (name != null && DBConfigUtils.isCheckTableEnabled()) {
            HashMap<String, String> args = new HashMap<>();
            args.put("file", name.getName());
            args.put("localTime", String.valueOf(System.currentTimeMillis()));
            // The Throwable is created only to capture the current call stack as text; it is never
            // thrown.
            args.put("stacktrace", Log.getStackTraceString(new Throwable("deleteDatabase")));
            DBManager.getInstance().getStatisticInterface().reportEvent("bee_db_delete_db_file", args);
        }
        // The library is picked by the adapter-wide flag, not by a helper, and no cached helper
        // for this file is closed or removed here.
        if (this.sqlCryptoEnabled) {
            return SQLiteDatabase.deleteDatabase(name);
        }
        return android.database.sqlite.SQLiteDatabase.deleteDatabase(name);
    }

    public SQLiteDatabase getSQLiteDatabase(String database) {
        DBHelper helper = getHelper(database);
        if (helper != null) {
            return (SQLiteDatabase) helper.getDatabase();
        }
        return null;
    }

    /**
     * Delegates to DBChecker.ensureTable and discards its boolean result.
     */
    public void checkTable(String database, Class<? extends TableEntry> clazz, String type) {
        this.checker.ensureTable(database, clazz, type);
    }

    public void resetChecker() {
        this.checker.resetTableStatus();
    }

    public boolean hasTable(String dbName, String tableName) {
        return this.checker.hasTable(dbName, tableName);
    }

    /**
     * Instance-level counterpart of the status notifications, with the same empty check and
     * per-listener Throwable catch; table listeners are not filtered by database name.
     */
    void notifyTableCreated(String dbName, String tableName) {
        List<DBTableListener> listeners = tableListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (DBTableListener listener : listeners) {
            try {
                listener.onTableCreated(dbName, tableName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    void notifyTableDropped(String dbName, String tableName) {
        List<DBTableListener> listeners = tableListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (DBTableListener listener : listeners) {
            try {
                listener.onTableDropped(dbName, tableName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    void notifyTableChanged(String dbName, String tableName) {
        List<DBTableListener> listeners = tableListeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (DBTableListener listener : listeners) {
            try {
                listener.onTableChanged(dbName, tableName);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty names throw NullPointerException before the lock is taken. Under the lock a
     * cached helper is returned as is; otherwise one is created, cached and returned, so this
     * method never returns null.
     */
    private DBHelper getHelper(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("Database name cannot be null.");
        }
        synchronized (this) {
            DBHelper helper = helpers.get(name);
            if (helper != null) {
                return helper;
            }
            DBHelper newHelper;
            // The helper type is fixed here: later calls to enableCipher update the generator of a
            // SafeDBHelper but never replace a BaseDBHelper.
            if (isSqlCryptoEnabled()) {
                SafeDBHelper safeHelper = new SafeDBHelper(this.context, name);
                newHelper = safeHelper;
                // The generator set by enableCipher wins; without one, a DefaultCipherGeneratorV2
                // built for this database name is used when the update-cipher config is on, else a
                // DefaultCipherGenerator built from the context alone.
                CipherGenerator generator = this.cipherGenerator;
                if (generator == null) {
                    if (DBConfigUtils.isUpdateCipherEnabled()) {
                        safeHelper.setCipherGenerator(new DefaultCipherGeneratorV2(this.context, name));
                    } else {
                        safeHelper.setCipherGenerator(new DefaultCipherGenerator(this.context));
                    }
                } else {
                    safeHelper.setCipherGenerator(generator);
                }
            } else {
                newHelper = new BaseDBHelper(this.context, name);
            }
            // Caching before returning makes the next lookup for this name reuse the same helper
            // and its generator.
            helpers.put(name, newHelper);
            new StringBuilder().append("init database ").append(name);
            return newHelper;
        }
    }

    /**
     * Null is ignored. The list accepts duplicates, so adding a listener twice makes it fire
     * twice, and one remove call takes away only one copy.
     */
    public void addTableListener(DBTableListener listener) {
        if (listener == null) {
            return;
        }
        tableListeners.add(listener);
    }

    public void removeTableListener(DBTableListener listener) {
        if (listener == null) {
            return;
        }
        tableListeners.remove(listener);
    }

    /**
     * Null listeners and empty names are ignored. The lock on dataListeners makes the lookup and
     * the put of a new list one step, so two threads adding to a new name cannot each install a
     * list and lose one listener.
     */
    public void addDataListener(String database, DataManipulationListener listener) {
        if (listener == null || TextUtils.isEmpty(database)) {
            return;
        }
        synchronized (dataListeners) {
            List<DataManipulationListener> list = dataListeners.get(database);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                dataListeners.put(database, list);
            }
            list.add(listener);
        }
    }

    public void addStatusListener(DBStatusListener listener) {
        if (listener == null) {
            return;
        }
        statusListeners.add(listener);
    }

    /**
     * Lists emptied this way stay in the map; dispatch then finds an empty list and does nothing.
     */
    public void removeDataListener(String database, DataManipulationListener listener) {
        if (listener == null || TextUtils.isEmpty(database)) {
            return;
        }
        synchronized (dataListeners) {
            List<DataManipulationListener> list = dataListeners.get(database);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void removeStatusListener(DBStatusListener listener) {
        if (listener == null) {
            return;
        }
        statusListeners.remove(listener);
    }

    public void beginTransaction(String dbName) {
        beginTransaction(dbName, null);
    }

    /**
     * Starts a transaction that the caller must finish with setTransactionSuccessful and
     * endTransaction on the same database name. On the platform database the transaction belongs
     * to the calling thread.
     */
    public void beginTransaction(String db, final DBTransactionListener transactionListener) {
        // The two libraries take different listener interfaces, so the same three callbacks are
        // bridged once for each.
        DBHelper helper = getHelper(db);
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(db).awaitFtsLoaded();
            ((SQLiteDatabase) helper.getDatabase()).beginTransactionWithListener(new SQLiteTransactionListener() {
                @Override
                public void a() {
                    DBTransactionListener callback = transactionListener;
                    if (callback != null) {
                        callback.onBegin();
                    }
                }

                @Override
                public void b() {
                    DBTransactionListener callback = transactionListener;
                    if (callback != null) {
                        callback.onCommit();
                    }
                }

                @Override
                public void c() {
                    DBTransactionListener callback = transactionListener;
                    if (callback != null) {
                        callback.onRollback();
                    }
                }
            });
        } else {
            ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).beginTransactionWithListener(new android.database.sqlite.SQLiteTransactionListener() {
                @Override
                public void onBegin() {
                    DBTransactionListener callback = transactionListener;
                    if (callback != null) {
                        callback.onBegin();
                    }
                }

                @Override
                public void onCommit() {
                    DBTransactionListener callback = transactionListener;
                    if (callback != null) {
                        callback.onCommit();
                    }
                }

                @Override
                public void onRollback() {
                    DBTransactionListener callback = transactionListener;
                    if (callback != null) {
                        callback.onRollback();
                    }
                }
            });
        }
    }

    /**
     * Marks the transaction from beginTransaction as successful. endTransaction must still be
     * called to commit.
     */
    public void setTransactionSuccessful(String database) {
        DBHelper helper = getHelper(database);
        if (helper.isOpen()) {
            // The FTS wait is applied here too, matching the wait taken by beginTransaction on the
            // same path.
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            ((SQLiteDatabase) helper.getDatabase()).setTransactionSuccessful();
            return;
        }
        ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).setTransactionSuccessful();
    }

    public void endTransaction(String database) {
        DBHelper helper = getHelper(database);
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            ((SQLiteDatabase) helper.getDatabase()).endTransaction();
            return;
        }
        ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).endTransaction();
    }

    /**
     * Returns 0 without touching the database or any listener when the checker rejects the table;
     * otherwise listeners see operation 3 before and after, and the result is the library's
     * affected-row count.
     */
    public int update(String database, Class<? extends TableEntry> clazz, String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (!this.checker.ensureTable(database, clazz, table)) {
            return 0;
        }
        dispatchBeforeOperation(database, table, 3);
        DBHelper helper = getHelper(database);
        int ret = 0;
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            ret = ((SQLiteDatabase) helper.getDatabase()).update(table, values, whereClause, whereArgs);
        } else {
            ret = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).update(table, values, whereClause, whereArgs);
        }
        dispatchAfterOperation(database, table, 3);
        return ret;
    }

    /**
     * Follows the same check and notification order as update, passing the conflict algorithm
     * through unchanged.
     */
    @TargetApi(8)
    public int updateWithOnConflict(String database, Class<? extends TableEntry> clazz, String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        if (!this.checker.ensureTable(database, clazz, table)) {
            return 0;
        }
        dispatchBeforeOperation(database, table, 3);
        DBHelper helper = getHelper(database);
        int ret = 0;
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            ret = ((SQLiteDatabase) helper.getDatabase()).updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
        } else {
            ret = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
        }
        dispatchAfterOperation(database, table, 3);
        return ret;
    }

    /**
     * Follows the same check and notification order as update, with operation type 5.
     */
    public int delete(String database, Class<? extends TableEntry> clazz, String table, String whereClause, String[] whereArgs) {
        if (!this.checker.ensureTable(database, clazz, table)) {
            return 0;
        }
        dispatchBeforeOperation(database, table, 5);
        DBHelper helper = getHelper(database);
        int ret = 0;
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            ret = ((SQLiteDatabase) helper.getDatabase()).delete(table, whereClause, whereArgs);
        } else {
            ret = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).delete(table, whereClause, whereArgs);
        }
        dispatchAfterOperation(database, table, 5);
        return ret;
    }

    /**
     * Operation code 4. The null-column-hack argument is null, so values go to the library
     * unchanged; 0 is returned when the table check fails, otherwise the library's result.
     */
    public long replace(String database, Class<? extends TableEntry> clazz, String table, ContentValues values) {
        if (!this.checker.ensureTable(database, clazz, table)) {
            return 0L;
        }
        dispatchBeforeOperation(database, table, 4);
        DBHelper helper = getHelper(database);
        long ret = 0;
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            ret = ((SQLiteDatabase) helper.getDatabase()).replace(table, null, values);
        } else {
            ret = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).replace(table, null, values);
        }
        dispatchAfterOperation(database, table, 4);
        return ret;
    }

    /**
     * Operation code 2, with the same table check, listener order and null column hack as replace.
     */
    public long insert(String database, Class<? extends TableEntry> clazz, String table, ContentValues values) {
        if (!this.checker.ensureTable(database, clazz, table)) {
            return 0L;
        }
        dispatchBeforeOperation(database, table, 2);
        DBHelper helper = getHelper(database);
        long ret = 0;
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            ret = ((SQLiteDatabase) helper.getDatabase()).insert(table, null, values);
        } else {
            ret = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).insert(table, null, values);
        }
        dispatchAfterOperation(database, table, 2);
        return ret;
    }

    /**
     * Same flow as insert, with conflictAlgorithm passed through unchanged.
     */
    @TargetApi(8)
    public long insertWithOnConflict(String database, Class<? extends TableEntry> clazz, String table, ContentValues values, int conflictAlgorithm) {
        if (!this.checker.ensureTable(database, clazz, table)) {
            return 0L;
        }
        dispatchBeforeOperation(database, table, 2);
        DBHelper helper = getHelper(database);
        long ret = 0;
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            ret = ((SQLiteDatabase) helper.getDatabase()).insertWithOnConflict(table, null, values, conflictAlgorithm);
        } else {
            ret = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).insertWithOnConflict(table, null, values, conflictAlgorithm);
        }
        dispatchAfterOperation(database, table, 2);
        return ret;
    }

    /**
     * Defaults enableWrite to false, so the FTS wait is taken on the sqlcrypto path.
     */
    public void execSql(String database, String sql) {
        execSql(database, sql, false);
    }

    /**
     * enableWrite true skips only the FTS wait; the platform path never waits. No table check or
     * data listener runs for raw SQL, and the SQL text goes to checker.onTableDropped only after
     * the statement ran without throwing.
     */
    public void execSql(String database, String sql, boolean enableWrite) {
        DBHelper helper = getHelper(database);
        if (helper.isOpen()) {
            if (!enableWrite) {
                FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            }
            ((SQLiteDatabase) helper.getDatabase()).execSQL(sql);
        } else {
            ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).execSQL(sql);
        }
        this.checker.onTableDropped(database, sql);
    }

    /**
     * Like the two-argument form with enableWrite false, but binds bindArgs into the statement.
     */
    public void execSql(String database, String sql, Object[] bindArgs) {
        DBHelper helper = getHelper(database);
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            ((SQLiteDatabase) helper.getDatabase()).execSQL(sql, bindArgs);
        } else {
            ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).execSQL(sql, bindArgs);
        }
        this.checker.onTableDropped(database, sql);
    }

    /**
     * Only the sqlcrypto path runs the task, returning its result with no FTS wait, table check or
     * listeners; a platform helper gives -1.
     */
    public int executeWriteTask(String database, DatabaseTask task) {
        DBHelper helper = getHelper(database);
        if (helper.isOpen()) {
            return ((SQLiteDatabase) helper.getDatabase()).executeWriteTask(task);
        }
        return -1;
    }

    /**
     * A false answer from upgradeTable returns null with no listener calls; otherwise operation
     * code 1 is dispatched around the query.
     */
    public Cursor query(String database, Class<? extends TableEntry> clazz, String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit) {
        Cursor cursor = null;
        if (this.checker.upgradeTable(database, clazz, table)) {
            dispatchBeforeOperation(database, table, 1);
            DBHelper helper = getHelper(database);
            if (helper.isOpen()) {
                SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) helper.getDatabase();
                try {
                    // On the sqlcrypto path one SQLException is followed by a single identical
                    // retry; if that also fails it is printed, null is returned and the
                    // after-listeners still run. The platform path has no catch, so its exceptions
                    // reach the caller and skip the after-listeners.
                    cursor = sqLiteDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // retry once
                    try {
                        cursor = sqLiteDatabase.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
                    } catch (SQLException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                cursor = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
            }
            dispatchAfterOperation(database, table, 1);
        }
        return cursor;
    }

    /**
     * Uses the same table check, retry and null rules as query.
     */
    public Cursor queryDistinct(String database, Class<? extends TableEntry> clazz, boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        if (this.checker.upgradeTable(database, clazz, table)) {
            dispatchBeforeOperation(database, table, 1);
            DBHelper helper = getHelper(database);
            if (helper.isOpen()) {
                SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) helper.getDatabase();
                try {
                    cursor = sqLiteDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // retry once
                    try {
                        cursor = sqLiteDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
                    } catch (SQLException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                cursor = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            }
            dispatchAfterOperation(database, table, 1);
        }
        return cursor;
    }

    /**
     * With a null clazz the table check is skipped, and the table name parsed from the SQL only
     * labels the listener events. Retry and null rules match query.
     */
    public Cursor rawQuery(String database, Class<? extends TableEntry> clazz, String sql, String[] selectionArgs) {
        Cursor cursor = null;
        // The parsed name serves both the checker call and the table argument given to listeners.
        String tableName = DatabaseUtils.parseTableName(sql);
        if (clazz == null || this.checker.upgradeTable(database, clazz, tableName)) {
            dispatchBeforeOperation(database, tableName, 1);
            DBHelper helper = getHelper(database);
            if (helper.isOpen()) {
                SQLiteDatabase db = (SQLiteDatabase) helper.getDatabase();
                try {
                    cursor = db.rawQuery(sql, selectionArgs);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // retry once
                    try {
                        cursor = db.rawQuery(sql, selectionArgs);
                    } catch (SQLException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                cursor = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).rawQuery(sql, selectionArgs);
            }
            dispatchAfterOperation(database, tableName, 1);
        }
        return cursor;
    }

    /**
     * The path comes from whichever library the helper's database belongs to.
     */
    public String getPath(String database) {
        DBHelper helper = getHelper(database);
        if (helper.isOpen()) {
            return ((SQLiteDatabase) helper.getDatabase()).getPath();
        }
        return ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).getPath();
    }

    /**
     * Returns the SafeDBHelper's password, or an empty string for a BaseDBHelper.
     */
    public String getCipherKey(String database) {
        DBHelper helper = getHelper(database);
        if (helper instanceof SafeDBHelper) {
            return ((SafeDBHelper) helper).getPassword();
        }
        return "";
    }

    /**
     * Only the sqlcrypto database is handled; for a platform helper the call does nothing.
     */
    public void enableTrigger(String database, boolean enable) {
        DBHelper helper = getHelper(database);
        if (helper.isOpen()) {
            ((SQLiteDatabase) helper.getDatabase()).enableTrigger(enable);
        }
    }

    /**
     * Unlike the data methods, a failed table check does not stop compilation, since ensureTable's
     * result is ignored, and a null clazz skips the check. The compiled statement is wrapped with
     * the database name, parsed table name and SQL in the wrapper that matches the library.
     */
    public SQLiteStatement compileStatement(String database, Class<? extends TableEntry> clazz, String sql) {
        SQLiteStatement statement;
        String tableName = DatabaseUtils.parseTableName(sql);
        if (clazz != null) {
            this.checker.ensureTable(database, clazz, tableName);
        }
        DBHelper helper = getHelper(database);
        if (helper.isOpen()) {
            FtsLoadedLock.getInstance(database).awaitFtsLoaded();
            com.alibaba.sqlcrypto.sqlite.SQLiteStatement compiled = ((SQLiteDatabase) helper.getDatabase()).compileStatement(sql);
            statement = new SafeSQLiteStatement(compiled, database, tableName, sql);
        } else {
            android.database.sqlite.SQLiteStatement compiled = ((android.database.sqlite.SQLiteDatabase) helper.getDatabase()).compileStatement(sql);
            statement = new BaseSQLiteStatement(compiled, database, tableName, sql);
        }
        return statement;
    }
}
