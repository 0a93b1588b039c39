// Stand-in for the sqlcrypto SDK (encrypted SQLite engine, native, not served): called members only.
package com.alibaba.sqlcrypto;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.io.File;

/** Closes the corrupt database and deletes its file, so the next open starts afresh. */
public class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {
    @Override
    public void onCorruption(SQLiteDatabase db) {
        String path = db.getPath();
        try {
            db.close();
        } catch (Exception ignored) {
            // the file goes anyway
        }
        if (path != null && !":memory:".equals(path)) {
            SQLiteDatabase.deleteDatabase(new File(path));
        }
    }
}
