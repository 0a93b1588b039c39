/*
 * Maps an entity's annotated fields to and from SQLite. bindArgs fills a prepared statement from
 * the fields in sorted column order, and fillWithCursor copies a cursor row back into the fields.
 * Both get the column list from the table info of the runtime class, so a subclass adds columns by
 * declaring annotated fields.
 */
package com.alibaba.bee.impl.table;

import android.database.Cursor;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.SQLiteStatement;

@DBTable
public abstract class BaseTableEntry implements TableEntry {

    public static final String _ID = "_id";

    /**
     * A sort value of -1 puts this key ahead of every column with a higher sort value.
     */
    @DBColumn(id = true, name = _ID, sort = -1)
    public long _id;


    public void bindArgs(SQLiteStatement statement) {
        bindArgs(statement, false);
    }

    /**
     * Bind positions start at 1 and advance only for columns that are bound; with columns [_id,
     * name, age], name is bound at 1 without the key and at 2 with it.
     */
    private void bindArgs(SQLiteStatement statement, boolean withId) {
        ColumnType[] columns = DatabaseUtils.getTableInfo(this.getClass()).getColumns();
        int pos = 1;
        for (ColumnType columnType : columns) {
            if (!columnType.primaryKey || withId) {
                Object value = columnType.getValue(this);
                if (value == null && columnType.nullable) {
                    statement.bindNull(pos);
                } else {
                    columnType.converter.bindValue(statement, pos, value);
                }
                pos++;
            }
        }
    }

    public static String[] getColumnNames(Class<? extends TableEntry> clazz) {
        return DatabaseUtils.getColumnNames(clazz);
    }

    public void bindArgsWithId(SQLiteStatement statement) {
        bindArgs(statement, true);
    }

    public void fillWithCursor(Cursor cursor) {
        ColumnType[] cts = DatabaseUtils.getTableInfo(this.getClass()).getColumns();
        int num = cts.length;
        // when the cursor holds every column, positions match the sorted column order
        boolean columnCountSame = cursor.getColumnCount() == num;
        int index;
        for (int c = 0; c < num; c++) {
            ColumnType ct = cts[c];
            if (columnCountSame) {
                index = c;
            } else {
                // getColumnIndex returns -1 for a column the cursor lacks, so the check below
                // skips that column.
                index = cursor.getColumnIndex(ct.columnName);
            }
            if (index >= 0) {
                try {
                    ct.field.setAccessible(true);
                    Object value = ct.converter.readValue(cursor, index);
                    // A null read leaves the field's current value in place.
                    if (value != null) {
                        ct.field.set(this, value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
