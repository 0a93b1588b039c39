/*
 * Stores a short field in an INTEGER column, binding the value widened to long.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

/**
 * Convert between a SQL integer and a Java short.
 */
public class ShortType implements FieldConverter{
	@Override
	public void bindValue(SQLiteStatement statement, int columnIndex, Object value) {
		statement.bindLong(columnIndex,((Number)value).longValue());
	}

	@Override
	public Object readValue(Cursor cursor, int columnIndex) {
		// The value is boxed as a Short because Field.set on a short field would reject an
		// Integer.
		return cursor.getShort(columnIndex);
	}

	@Override
	public DataType getDataType() {
		return DataType.INTEGER;
	}
}
