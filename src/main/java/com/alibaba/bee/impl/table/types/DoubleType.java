/*
 * Converts a double field to and from a REAL column and passes the value as a double in both
 * directions.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

public class DoubleType implements FieldConverter {

    @Override
    public void bindValue(SQLiteStatement statement, int columnIndex, Object value) {
        // Casting to Number accepts the boxed Double that reflection returns.
        statement.bindDouble(columnIndex, ((Number)value).doubleValue());
    }

    @Override
    public Object readValue(Cursor cursor, int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    @Override
    public DataType getDataType() {
        return DataType.REAL;
    }
}
