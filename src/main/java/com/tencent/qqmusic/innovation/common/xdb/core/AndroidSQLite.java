/*
 * Adapts ISQLite to Android's SQLiteOpenHelper and SQLiteDatabase. init must run once first: it
 * builds the helper, routes the helper's lifecycle callbacks to the caller's InitListener, and
 * opens a writable database. Every other method then delegates to that database. The database
 * field is set only by init, so any call made before init dereferences null and throws
 * NullPointerException. Transactions follow the platform order: beginTransaction, the work,
 * setTransactionSuccessful, then endTransaction.
 */
package com.tencent.qqmusic.innovation.common.xdb.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;

import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.throwable.XdbException;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

/**
 * Android 默认的
 */
public class AndroidSQLite implements ISQLite {

    /**
     * Created once by init; a non-null value is what marks init as already done.
     */
    private SQLiteOpenHelper openHelper;
    /**
     * Writable handle opened in init and shared by every delegating method below.
     */
    private SQLiteDatabase database;

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        return database.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    @Override
    public Cursor query(SQLiteQueryBuilder sqLiteQueryBuilder, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // The builder supplies the table and any clauses it holds; this only binds the query to
        // the opened database.
        return sqLiteQueryBuilder.query(database, projection, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    @Override
    public SQLiteStatement compileStatement(String sql) throws SQLException {
        return database.compileStatement(sql);
    }

    @Override
    public void execSql(String sql) {
        database.execSQL(sql);
    }

    /**
     * Synchronized so that two threads entering init together cannot both see a null openHelper
     * and build two helpers.
     */
    @Override
    public synchronized void init(Context context, String name, int version, boolean enableWAL, InitListener listener) {
        // A second call throws XdbException instead of replacing the open database.
        if (openHelper != null) {
            throw new XdbException("already called init");
        }
        openHelper = new SQLiteOpenHelper(context, name, null, version, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(SQLiteDatabase db) {
                // The platform's default corruption handling runs before the listener is told, and
                // the listener gets no database handle.
                new DefaultDatabaseErrorHandler().onCorruption(db);
                listener.onCorruption();
            }
        }) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                listener.onCreate(db);
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                listener.onDowngrade(db, oldVersion, newVersion);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                listener.onUpgrade(db, oldVersion, newVersion);
            }
        };
        // WAL is only ever switched on here; false leaves the helper's default mode. It is set
        // before getWritableDatabase so that the first open already uses it.
        if (enableWAL) {
            openHelper.setWriteAheadLoggingEnabled(true);
        }
        try {
            // The first open creates or migrates the schema, which fires the listener's onCreate,
            // onUpgrade or onDowngrade by comparing the stored version with version.
            database = openHelper.getWritableDatabase();
        } catch (SQLiteDiskIOException | SQLiteDatabaseLockedException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/core/AndroidSQLite", "init");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/core/AndroidSQLite", "init");
            XdbLog.error("ContentValues", "init and retry for " + e.toString());
            try {
                // A failed or interrupted sleep is only logged; the retry below still runs.
                Thread.sleep(100);
            } catch (Throwable sleepError) {
                MethodCallLogger.logException(sleepError, "com/tencent/qqmusic/innovation/common/xdb/core/AndroidSQLite", "init");
            }
            database = openHelper.getWritableDatabase();
        }
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void execSqlWithArgs(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    @Override
    public SQLiteDatabase get() {
        return database;
    }

    @Override
    public long getMaxSize() {
        try {
            // The result is in bytes; any exception is logged and reported as 0 instead of being
            // thrown.
            return database.getMaximumSize();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/core/AndroidSQLite", "getMaxSize");
            XdbLog.error("ContentValues", "getMaxSize", e);
            return 0;
        }
    }

    @Override
    public Cursor queryDistinct(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // Passing distinct as true adds DISTINCT to the generated SELECT.
        return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return database.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public void setTransactionSuccessful() {
        // Only marks the transaction; changes are committed when endTransaction runs.
        database.setTransactionSuccessful();
    }

}
