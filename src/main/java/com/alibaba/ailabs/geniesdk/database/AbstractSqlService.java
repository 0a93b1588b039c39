/*
 * Base class for one table of a database held by an AbstractManager. Subclasses supply the create
 * statement and the upgrade steps, and the base hands out the shared database until clear marks
 * the service closed.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractSqlService {

    protected AbstractManager mDb;
    private boolean mIsClosed;
    private String mTableName;

    public AbstractSqlService(Context context, AbstractManager database) {
        mDb = database;
    }

    public void clear() {
        mIsClosed = true;
    }

    /**
     * Closes the shared helper, which affects every table of the same database.
     */
    protected void close() {
        mDb.close();
    }

    protected SQLiteDatabase getReadableDatabase() {
        return mIsClosed ? null : mDb.getReadableDatabase();
    }

    protected abstract StringBuilder getSqlCommand(String tabName);

    public String getTableName() {
        return mTableName;
    }

    protected SQLiteDatabase getWritableDatabase() {
        return mIsClosed ? null : mDb.getWritableDatabase();
    }

    /**
     * Throws IllegalArgumentException if the subclass returns a null or empty command. The
     * exception passes out of the helper's open call.
     */
    protected void onCreate(String tabName, SQLiteDatabase db) {
        StringBuilder sb = getSqlCommand(tabName);
        if (sb == null || sb.length() <= 0) {
            throw new IllegalArgumentException("no database table command to execute");
        }
        db.execSQL(sb.toString());
        db.setLockingEnabled(true);
    }

    /**
     * Drops the table and rebuilds it from getSqlCommand, so its rows are lost on any downgrade.
     */
    protected void onDowngrade(String tabName, SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tabName);
        onCreate(tabName, db);
    }

    protected abstract void onUpgrade(String tabName, SQLiteDatabase db, int oldVersion,
                                      int newVersion);

    public void setTableName(String tableName) {
        mTableName = tableName;
    }
}
