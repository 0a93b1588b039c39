package com.alibaba.bee;

/**
 * A compiled statement of a bee database, whether it runs on the platform SQLite or on the
 * encrypted engine.
 */
public interface SQLiteStatement {

    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);

    /** Binds the strings at positions 1..n. */
    void bindStrings(String... args);

    void clearBindings();

    void close();

    boolean isClosed();

    void execute();

    long executeInsert();

    long executeUpdateDelete();

    long simpleQueryForLong();

    String simpleQueryForString();
}
