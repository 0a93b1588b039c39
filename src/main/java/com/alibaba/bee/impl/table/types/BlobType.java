/*
 * Converts a byte[] field to and from a SQLite BLOB column.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

public class BlobType implements FieldConverter {

    @Override
    public void bindValue(SQLiteStatement statement, int columnIndex, Object value) {
        // The value is cast to byte[], so only byte-array fields can use this converter.
        statement.bindBlob(columnIndex, (byte[]) value);
    }

    @Override
    public Object readValue(Cursor cursor, int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    @Override
    public DataType getDataType() {
        return DataType.BLOB;
    }
}
