/*
 * Stores a String field in a TEXT column.
 */
package com.alibaba.bee.impl.table.types;

import android.database.Cursor;

import com.alibaba.bee.SQLiteStatement;
import com.alibaba.bee.impl.table.DataType;

/**
 * A Java class type for {@link String} values for SQLite.
 */
public class StringType implements FieldConverter {

	@Override
	public void bindValue(SQLiteStatement statement, int columnIndex, Object value) {
		// A null is passed through rather than calling toString on it; bindArgs binds NULL itself
		// for nullable columns, so this branch sees null only for non-nullable ones.
		statement.bindString(columnIndex, value == null ? null : value.toString());
	}

	@Override
	public Object readValue(Cursor cursor, int columnIndex) {
		return cursor.getString(columnIndex);
	}

	@Override
	public DataType getDataType() {
		return DataType.TEXT;
	}

}
