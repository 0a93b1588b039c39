package com.alibaba.bee.impl.table;

/**
 * SQLite storage classes of columns; getValue() is the type name written into CREATE TABLE.
 */
public enum DataType {
    INTEGER("INTEGER"),
    REAL("REAL"),
    TEXT("TEXT"),
    BLOB("BLOB");

    private final String value;

    DataType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
