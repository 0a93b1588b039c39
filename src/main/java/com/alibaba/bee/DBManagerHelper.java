/*
 * Base class for per-database helpers. A subclass supplies the database name through getDbName,
 * and each method forwards to the DBManager singleton with that name, so DBManager.init must have
 * run first. query fixes distinct to false and leaves groupBy and having null. beginTransaction,
 * deleteDatabase and closeDatabase take an explicit sqliteName instead of getDbName, so they can
 * address a database other than this helper's.
 */
package com.alibaba.bee;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.bee.impl.table.TableEntry;

public abstract class DBManagerHelper {

    public Cursor query(Class<? extends TableEntry> tableEntry, String tableName, String[] columns,
            String selection,
            String[] selectionArgs, String orderBy, String limit) {
        // Example: query(E.class, "t", cols, "id=?", args, "id", "10") becomes
        // queryDistinct(getDbName(), E.class, false, "t", cols, "id=?", args, null, null, "id",
        // "10").
        return DBManager.getInstance()
                .queryDistinct(getDbName(), tableEntry, false, tableName, columns, selection,
                        selectionArgs, null, null, orderBy, limit);
    }

    public Cursor queryDistinct(Class<? extends TableEntry> tableEntry, boolean distinct,
            String tableName, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        return DBManager.getInstance()
                .queryDistinct(getDbName(), tableEntry, distinct, tableName, columns, selection,
                        selectionArgs, groupBy, having, orderBy, limit);
    }

    public int update(Class<? extends TableEntry> tableEntry, String tableName, ContentValues values,
            String whereClause, String[] whereArgs) {
        return DBManager.getInstance()
                .update(getDbName(), tableEntry, tableName, values, whereClause, whereArgs);
    }

    public int delete(Class<? extends TableEntry> tableEntry, String tableName, String whereClause,
            String[] whereArgs) {
        return DBManager.getInstance()
                .delete(getDbName(), tableEntry, tableName, whereClause, whereArgs);
    }

    public boolean runInTransaction(Runnable work, final SQLiteTransactionListener listener) {
        return DBManager.getInstance().runInTransaction(getDbName(), work, listener);
    }

    public void beginTransaction(String sqliteName) {
        // Uses the name passed in, so pair it with deleteDatabase and closeDatabase on that same
        // name. runInTransaction is the alternative that uses getDbName.
        DBManager.getInstance().beginTransaction(sqliteName);
    }

    public long insert(Class<? extends TableEntry> tableEntry, String tableName,
            ContentValues values) {
        return DBManager.getInstance().insert(getDbName(), tableEntry, tableName, values);
    }

    public long insertOrReplace(Class<? extends TableEntry> tableEntry, String tableName,
            ContentValues values) {
        return DBManager.getInstance().insertOrReplace(getDbName(), tableEntry, tableName, values);
    }

    public void deleteDatabase(String sqliteName) {
        // Forwards to DBManager.deleteDatabase, the step that marks the transaction successful
        // between beginTransaction and closeDatabase.
        DBManager.getInstance().deleteDatabase(sqliteName);
    }

    public void closeDatabase(String sqliteName) {
        DBManager.getInstance().closeDatabase(sqliteName);
    }

    public void execSql(String sql) {
        DBManager.getInstance().execSql(getDbName(), sql);
    }

    public void execSqlWithArgs(String sql, Object[] bindArgs) {
        DBManager.getInstance().execSqlWithArgs(getDbName(), sql, bindArgs);
    }

    public SQLiteStatement compileStatement(Class<? extends TableEntry> tableEntry, String sql) {
        return DBManager.getInstance().compileStatement(getDbName(), tableEntry, sql);
    }

    public long getCreateTime() {
        // Returns DBManager.getCreateTime for getDbName(), which is the adapter's getSqliteHandler
        // value.
        return DBManager.getInstance().getCreateTime(getDbName());
    }

    /**
     * 返回db对应的cipher
     */
    public String getCipherKey() {
        return DBManager.getInstance().getCipherKey(getDbName());
    }

    public Cursor rawQuery(Class<? extends TableEntry> tableEntry, String sql,
            String[] selectionArgs) {
        return DBManager.getInstance().rawQuery(getDbName(), tableEntry, sql, selectionArgs);
    }

    /**
     * 返回db对应的名称
     */
    protected abstract String getDbName();
}
