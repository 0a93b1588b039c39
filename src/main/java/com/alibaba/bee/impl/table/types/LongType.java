/*
 * Stores a long field in an INTEGER column, binding and reading the full 64-bit value.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

/**
 * A Java class type for {@link Long} values for SQLite.
 */
public class LongType implements FieldConverter {
	@Override
	public void bindValue(SQLiteStatement statement, int columnIndex, Object value) {
		statement.bindLong(columnIndex,((Number)value).longValue());
	}

	@Override
	public Object readValue(Cursor cursor, int columnIndex) {
		// getLong returns a primitive that is boxed to Long before fillWithCursor sets it on the
		// field.
		return cursor.getLong(columnIndex);
	}

	@Override
	public DataType getDataType() {
		return DataType.INTEGER;
	}
}
