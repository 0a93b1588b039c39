package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

/**
 * Convert between SQL and Java types.
 */
public interface FieldConverter {

    /**
     * Bind a java value to the SQL statement at the given index.
     */
    void bindValue(SQLiteStatement statement, int columnIndex, Object value);


    /**
     * Given a column index return the corresponding java value.
     */
    Object readValue(Cursor cursor, int columnIndex);

    /**
     * Return the SQL data type.
     */
    DataType getDataType();
}
