// Stand-in for the sqlcrypto SDK (encrypted SQLite engine, native, not served): called members only.
package com.alibaba.sqlcrypto.sqlite;

/** Work run inside one write transaction; returns a count (e.g. rows changed). */
public interface DatabaseTask {
    int run(SQLiteDatabase db);
}
