/*
 * Operations a sync table exposes, with arguments shaped like SQLiteDatabase's insert, update,
 * delete, query, rawQuery and execSQL, but without a table name, which getTableName supplies.
 */
package com.alipay.mobile.rome.syncservice.sync.db.mgr;

import android.content.ContentValues;
import android.database.Cursor;

/** What a sync table offers. */
public interface TableOperate {
    String getTableName();

    long insert(ContentValues values);

    int update(ContentValues values, String selection, String[] selectionArgs);

    int delete(String selection, String[] selectionArgs);

    Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                 String orderBy);

    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSQL(String sql, Object[] bindArgs);
}
