/*
 * Wraps a sqlcrypto statement bound to one database and table. Bindings pass straight through, and
 * each execution is bracketed by DBAdapter before- and after-operation dispatches. For execute and
 * executeUpdateDelete the operation code comes from the SQL text via DatabaseUtils; it is fixed at
 * 2 for inserts and 1 for simple queries. The after-dispatch runs only when the wrapped call
 * returns normally.
 */
package com.alibaba.bee.impl;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

public class SafeSQLiteStatement implements SQLiteStatement {
    private com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement;
    private String dbName;
    private String tableName;
    private String sql;
    /**
     * Volatile so that isClosed on another thread sees a close. It tracks only calls made through
     * this wrapper's close.
     */
    private volatile boolean closed = false;

    public SafeSQLiteStatement(com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement, String dbName,
            String tableName, String sql) {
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
    public void bindStrings(String... args) {
        if (args != null) {
            // Binds from the last argument down to the first, using 1-based indices. For ("a",
            // "b"), index 2 gets "b" and then index 1 gets "a". A null or empty array binds
            // nothing.
            for (int i = args.length; i != 0; i--) {
                this.bindString(i, args[i - 1]);
            }
        }
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void close() {
        try {
            // The flag is set before closing, so isClosed reports true even if the wrapped close
            // throws. Such exceptions are printed, not rethrown.
            closed = true;
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void execute() {
        // The operation code is derived from the stored SQL on every call rather than cached.
        final int operation = DatabaseUtils.getStatementType(sql);
        DBAdapter.dispatchBeforeOperation(dbName, tableName, operation);
        statement.execute();
        DBAdapter.dispatchAfterOperation(dbName, tableName, operation);

    }

    @Override
    public long executeInsert() {
        DBAdapter.dispatchBeforeOperation(dbName, tableName, 2);
        long insertedRowId = statement.executeInsert();
        DBAdapter.dispatchAfterOperation(dbName, tableName, 2);
        return insertedRowId;
    }

    @Override
    public long executeUpdateDelete() {

        final int operation = DatabaseUtils.getStatementType(sql);
        DBAdapter.dispatchBeforeOperation(dbName, tableName, operation);
        long result = statement.executeUpdateDelete();
        DBAdapter.dispatchAfterOperation(dbName, tableName, operation);
        return result;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public long simpleQueryForLong() {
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

}
