package com.tencent.qqmusic.innovation.common.xdb.model.datatype;

/**
 * SQLite column types; text is the type as written in SQL.
 */
public enum ColumnType {
    TEXT("TEXT"),
    INTEGER("INTEGER"),
    LONG("LONG");

    public final String text;

    ColumnType(String text) {
        this.text = text;
    }
}
