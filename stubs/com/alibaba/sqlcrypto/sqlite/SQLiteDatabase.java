// Stand-in for the sqlcrypto SDK (encrypted SQLite engine, native, not served): called members only.
// The native encrypted engine is not here: isDatabaseEnabled() says so, and a database opened through
// this class is a plain platform SQLite database (the password is kept, not applied).
package com.alibaba.sqlcrypto.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.File;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;
    private volatile boolean triggersEnabled = true;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Whether the encrypted engine's native library is available: it is not in this build. */
    public static boolean isDatabaseEnabled() {
        return false;
    }

    /** The engine's native handle of the database at path; -1 when the engine is absent. */
    public static long getSqliteHandler(String path) {
        return isDatabaseEnabled() ? path.hashCode() : -1L;
    }

    public static boolean deleteDatabase(File file) {
        return android.database.sqlite.SQLiteDatabase.deleteDatabase(file);
    }

    android.database.sqlite.SQLiteDatabase raw() {
        return db;
    }

    public String getPath() {
        return db.getPath();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public void beginTransactionWithListener(final SQLiteTransactionListener listener) {
        db.beginTransactionWithListener(listener == null ? null : new android.database.sqlite.SQLiteTransactionListener() {
            @Override
            public void onBegin() {
                listener.a();
            }

            @Override
            public void onCommit() {
                listener.b();
            }

            @Override
            public void onRollback() {
                listener.c();
            }
        });
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
            int conflictAlgorithm) {
        return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return db.replace(table, nullColumnHack, values);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    /** Runs the task in one transaction, committed when it returns normally. */
    public int executeWriteTask(DatabaseTask task) {
        db.beginTransaction();
        try {
            int ret = task.run(this);
            db.setTransactionSuccessful();
            return ret;
        } finally {
            db.endTransaction();
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    /** Switches the firing of triggers (SQLite's recursive_triggers pragma stands for it here). */
    public void enableTrigger(boolean enable) {
        triggersEnabled = enable;
        db.execSQL("PRAGMA recursive_triggers = " + (enable ? "ON" : "OFF"));
    }

    public boolean isTriggerEnabled() {
        return triggersEnabled;
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }
}
