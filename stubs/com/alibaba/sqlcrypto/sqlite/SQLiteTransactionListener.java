// Stand-in for the sqlcrypto SDK (encrypted SQLite engine, native, not served): called members only.
package com.alibaba.sqlcrypto.sqlite;

/** a(): the transaction began; b(): it is committing; c(): it is rolling back. */
public interface SQLiteTransactionListener {
    void a();

    void b();

    void c();
}
