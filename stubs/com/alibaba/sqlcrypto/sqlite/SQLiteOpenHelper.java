// Stand-in for the sqlcrypto SDK (encrypted SQLite engine, native, not served): called members only.
// Opens a platform SQLite database (the password is kept, not applied: the encrypted engine is absent).
package com.alibaba.sqlcrypto.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.alibaba.sqlcrypto.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;
    private final DatabaseErrorHandler errorHandler;
    private boolean writeAheadLogging;
    private String password;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        this.context = context;
        this.name = name;
        this.version = version;
        this.errorHandler = errorHandler;
    }

    public abstract void onDatabaseCreated(SQLiteDatabase db);

    public abstract void onDatabaseOpened(SQLiteDatabase db);

    public abstract void onVersionChanged(SQLiteDatabase db, int oldVersion, int newVersion);

    public String getDatabaseName() {
        return name;
    }

    public synchronized void setWriteAheadLoggingEnabled(boolean enabled) {
        writeAheadLogging = enabled;
        if (database != null && database.isOpen()) {
            android.database.sqlite.SQLiteDatabase raw = database.raw();
            if (enabled) {
                raw.enableWriteAheadLogging();
            } else {
                raw.disableWriteAheadLogging();
            }
        }
    }

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    /** True when the file exists and cannot be read as a database. */
    public synchronized boolean isDatabaseCorrupt() {
        java.io.File file = context.getDatabasePath(name);
        if (!file.exists()) {
            return false;
        }
        android.database.sqlite.SQLiteDatabase probe = null;
        try {
            probe = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
                    android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
            return !probe.isDatabaseIntegrityOk();
        } catch (Exception e) {
            return true;
        } finally {
            if (probe != null) {
                probe.close();
            }
        }
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        java.io.File file = context.getDatabasePath(name);
        java.io.File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        boolean created = !file.exists();
        android.database.sqlite.SQLiteDatabase raw = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(),
                null, android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY,
                dbObj -> {
                    if (errorHandler != null && database != null) {
                        errorHandler.onCorruption(database);
                    }
                });
        if (writeAheadLogging) {
            raw.enableWriteAheadLogging();
        }
        SQLiteDatabase db = new SQLiteDatabase(raw);
        database = db;
        int current = raw.getVersion();
        if (created || current == 0) {
            onDatabaseCreated(db);
        } else if (current != version) {
            onVersionChanged(db, current, version);
        }
        if (current != version) {
            raw.setVersion(version);
        }
        onDatabaseOpened(db);
        return db;
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }
}
