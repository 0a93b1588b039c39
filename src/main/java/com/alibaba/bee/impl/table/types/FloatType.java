/*
 * Stores a float field in a REAL column.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

/**
 * Convert between a SQL double and a Java float.
 */
public class FloatType implements FieldConverter {

    @Override
    public void bindValue(SQLiteStatement statement, int columnIndex, Object value) {
        // Widening to double is exact but exposes float rounding: 0.1f is bound as
        // 0.10000000149011612, and getFloat narrows it back to 0.1f.
        statement.bindDouble(columnIndex, ((Number)value).doubleValue());
    }

    @Override
    public Object readValue(Cursor cursor, int columnIndex) {
        return cursor.getFloat(columnIndex);
    }

    @Override
    public DataType getDataType() {
        return DataType.REAL;
    }
}
