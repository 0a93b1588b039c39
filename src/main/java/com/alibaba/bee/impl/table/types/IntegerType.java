/*
 * Stores an int field in an INTEGER column, binding the value widened to long and reading it back
 * with getInt.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

/**
 * A Java class type for {@link Integer} values for SQLite.
 */
public class IntegerType implements FieldConverter {

	@Override
	public void bindValue(SQLiteStatement statement, int columnIndex, Object value) {
		statement.bindLong(columnIndex,((Number)value).longValue());
	}

	@Override
	public Object readValue(Cursor cursor, int columnIndex) {
		// The int comes back boxed as an Integer, so reflection can set it on the field.
		return cursor.getInt(columnIndex);
	}

	@Override
	public DataType getDataType() {
		return DataType.INTEGER;
	}
}
