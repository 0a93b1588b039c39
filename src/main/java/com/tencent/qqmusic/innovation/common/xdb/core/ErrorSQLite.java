/*
 * Implements ISQLite without any database. Every insert, update and delete returns 0, and every
 * query, compileStatement and get returns null. Transaction and exec calls do nothing, and
 * getMaxSize returns -1. Callers get no exceptions from it, but they must null-check cursors and
 * statements before using them. init ignores its arguments, so no InitListener callback ever
 * fires.
 */
package com.tencent.qqmusic.innovation.common.xdb.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;

/**
 * 错误实现时替代
 *
 * @hide
 */
public class ErrorSQLite implements ISQLite {

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
        // Returns 0 in place of a row id; no row is written.
        return 0;
    }

    @Override
    public Cursor query(SQLiteQueryBuilder sqLiteQueryBuilder, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // A null cursor: callers must check for it before iterating or closing.
        return null;
    }

    @Override
    public void beginTransaction() {

    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return 0;
    }

    @Override
    public SQLiteStatement compileStatement(String sql) throws SQLException {
        // Any bind or execute on the returned statement throws NullPointerException in the caller.
        return null;
    }

    @Override
    public void execSql(String sql) {
        // do nothing
    }

    @Override
    public void init(Context context, String name, int version, boolean enableWAL, InitListener listener) {

    }

    @Override
    public void endTransaction() {

    }

    @Override
    public void execSqlWithArgs(String sql, Object[] bindArgs) {

    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public SQLiteDatabase get() {
        // No underlying database is exposed.
        return null;
    }

    @Override
    public long getMaxSize() {
        // -1, unlike AndroidSQLite's 0 on error, means no size is available at all.
        return -1;
    }

    @Override
    public Cursor queryDistinct(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return null;
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return 0;
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return null;
    }

    @Override
    public void setTransactionSuccessful() {

    }
}
