// Stand-in for the sqlcrypto SDK (encrypted SQLite engine, native, not served): called members only.
package com.alibaba.sqlcrypto;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

/** Told when a database file turns out to be corrupt. */
public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase db);
}
