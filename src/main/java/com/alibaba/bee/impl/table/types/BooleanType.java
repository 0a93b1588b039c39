/*
 * Stores a boolean as the integer 1 or 0 and reads it back as a short.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

/**
 * Convert between a SQL short and a Java boolean.
 */
public class BooleanType implements FieldConverter {

    @Override
    public void bindValue(SQLiteStatement statement, int columnIndex, Object value) {
        statement.bindLong(columnIndex, ((Boolean) value).booleanValue() ? 1L : 0L);
    }

    @Override
    public Object readValue(Cursor cursor, int columnIndex) {
        // Any positive value reads as true, so 1 or 2 gives true, while 0 or -1 gives false.
        return cursor.getShort(columnIndex) > 0;
    }

    @Override
    public DataType getDataType() {
        return DataType.INTEGER;
    }
}
