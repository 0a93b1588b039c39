/*
 * Wraps a platform compiled statement so that each execution is bracketed by DBAdapter
 * before-operation and after-operation dispatches carrying the database name, table name and an
 * operation code. Generic execute and executeUpdateDelete derive that code from the SQL text via
 * DatabaseUtils, while executeInsert and the simple queries pass fixed codes. Binding calls
 * forward directly to the platform statement, and the closed flag is local state set only by
 * close.
 */
package com.alibaba.bee.impl;

import android.annotation.TargetApi;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

public class BaseSQLiteStatement implements SQLiteStatement {

    private android.database.sqlite.SQLiteStatement statement;

    /**
     * Volatile so that a close on one thread is seen by isClosed on another; it is set before the
     * underlying close, so it reads true even if that close throws.
     */
    private volatile boolean closed = false;

    private String dbName;

    private String tableName;

    private String sql;

    public BaseSQLiteStatement(android.database.sqlite.SQLiteStatement statement, String dbName, String tableName, String sql) {
        this.statement = statement;
        this.dbName = dbName;
        this.tableName = tableName;
        this.sql = sql;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void close() {
        try {
            closed = true;
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void execute() {
        int operationType = DatabaseUtils.getStatementType(sql);
        DBAdapter.dispatchBeforeOperation(dbName, tableName, operationType);

        // If the statement throws here, the after-dispatch is skipped, so listeners see a
        // before-operation event without a matching after-operation event.
        statement.execute();

        DBAdapter.dispatchAfterOperation(dbName, tableName, operationType);
    }

    @Override
    public long executeInsert() {
        // Passes a fixed code rather than parsing the SQL, and returns the row id produced by the
        // platform insert.
        DBAdapter.dispatchBeforeOperation(dbName, tableName, 2);
        long id = statement.executeInsert();
        DBAdapter.dispatchAfterOperation(dbName, tableName, 2);
        return id;
    }

    @TargetApi(11)
    @Override
    public long executeUpdateDelete() {
        int operationType = DatabaseUtils.getStatementType(sql);
        DBAdapter.dispatchBeforeOperation(dbName, tableName, operationType);
        long updateCount = statement.executeUpdateDelete();
        DBAdapter.dispatchAfterOperation(dbName, tableName, operationType);
        return updateCount;
    }

    @Override
    public long simpleQueryForLong() {
        // Both simple queries share this fixed code and return the first column of the first
        // result row as given by the platform statement.
        DBAdapter.dispatchBeforeOperation(dbName, tableName, 1);
        long result = statement.simpleQueryForLong();
        DBAdapter.dispatchAfterOperation(dbName, tableName, 1);
        return result;
    }

    @Override
    public String simpleQueryForString() {
        DBAdapter.dispatchBeforeOperation(dbName, tableName, 1);
        String result = statement.simpleQueryForString();
        DBAdapter.dispatchAfterOperation(dbName, tableName, 1);
        return result;
    }

    @Override
    public void bindStrings(String... args) {
        // A null array binds nothing; otherwise indices are filled from last to first, so three
        // args bind index 3 to args[2], index 2 to args[1] and index 1 to args[0].
        if (args != null) {
            // bind indices are 1-based
            for (int i = args.length; i != 0; i--) {
                this.bindString(i, args[i - 1]);
            }
        }
    }
}
