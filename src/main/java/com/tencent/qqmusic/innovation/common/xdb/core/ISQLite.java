/*
 * Declares the database operations the library relies on, mirroring SQLiteDatabase methods. One
 * implementation can therefore serve a real database and another can answer with empty results.
 * init has to be called before the data methods, and it reports schema creation, version changes
 * and file corruption through InitListener.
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
 * 封装 android.database.sqlite.SQLiteDatabase 的接口
 */
public interface ISQLite {

    long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm);

    /**
     * The builder carries the table set; the remaining arguments follow SQLiteQueryBuilder.query.
     */
    Cursor query(SQLiteQueryBuilder sqLiteQueryBuilder, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit);

    void beginTransaction();

    void setTransactionSuccessful();

    long insert(String table, String nullColumnHack, ContentValues values);

    SQLiteStatement compileStatement(String sql) throws SQLException;

    void execSql(String sql);

    void init(Context context, String name, int version, boolean enableWAL, InitListener listener);

    void endTransaction();

    void execSqlWithArgs(final String sql, final Object[] bindArgs);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    /**
     * Returns the underlying database, which is null in ErrorSQLite and before init in
     * AndroidSQLite.
     */
    SQLiteDatabase get();

    /**
     * Size limit in bytes; the shown implementations return 0 or -1 when no real value is
     * available.
     */
    long getMaxSize();

    Cursor queryDistinct(boolean distinct, String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having, String sortOrder, String limit);

    int updateWithOnConflict(String table, ContentValues initialValues, String whereClause, String[] whereArgs, int conflictAlgorithm);

    int delete(String table, String whereClause, String[] whereArgs);

    Cursor rawQuery(String sql, String[] selectionArgs);

    /**
     * Callbacks from init. onCreate, onUpgrade and onDowngrade receive the database while it is
     * first being opened. onCorruption receives no database.
     */
    interface InitListener {
        void onCreate(SQLiteDatabase db);

        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

        void onCorruption();
    }

}
