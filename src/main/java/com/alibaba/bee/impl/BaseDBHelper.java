/*
 * Opens a named SQLite database at fixed version 1 through the platform open helper and reports
 * its lifecycle to DBAdapter. Calls to getDatabase open it writable. The platform then runs
 * onConfigure, which turns on write-ahead logging, and onOpen, which announces the open. Close
 * announces the close after the helper releases the database. A per-name corruption handler
 * announces the error, lets the platform default handler deal with the file, and reports an event
 * carrying the database name through DBManager's statistic interface.
 */
package com.alibaba.bee.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.bee.DBManager;

import java.util.HashMap;
import java.util.Map;

public class BaseDBHelper extends SQLiteOpenHelper implements DBHelper<SQLiteDatabase> {

    @TargetApi(11)
    public BaseDBHelper(Context context, String name) {
        // Version 1, together with the final empty onCreate and onUpgrade, means this helper never
        // creates or migrates a schema itself.
        super(context, name, null, 1, new BaseDatabaseErrorHandler(name));
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // A failure to enable write-ahead logging is only printed, so opening carries on without
        // it.
        try {
            db.enableWriteAheadLogging();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void close() {
        super.close();
        DBAdapter.notifyClosed(getDatabaseName());
    }

    @Override
    public final boolean isOpen() {
        return false;
    }

    @Override
    public synchronized SQLiteDatabase getDatabase() {
        // Synchronized so that concurrent callers share one open through the helper, which may
        // create the database and fire onConfigure and onOpen on first use.
        return getWritableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        DBAdapter.notifyOpened(getDatabaseName());
    }

    private static class BaseDatabaseErrorHandler implements DatabaseErrorHandler {
        private DefaultDatabaseErrorHandler defaultHandler = new DefaultDatabaseErrorHandler();

        private String dbName;

        public BaseDatabaseErrorHandler(String dbName) {
            this.dbName = dbName;
        }

        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
            DBAdapter.notifyError(dbName);
            defaultHandler.onCorruption(dbObj);
            DBAdapter.notifyError(dbName);
            Map<String, String> args = new HashMap<String, String>();
            args.put("dbName", dbName);
            args.put("isSafe", String.valueOf(false));
            DBManager.getInstance().getStatisticInterface().reportEvent("bee_db_corruption", args);
        }
    }
}
