package com.tencent.qqmusic.innovation.common.xdb.util;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.xdb.model.Column;
import com.tencent.qqmusic.innovation.common.xdb.model.Table;
import com.tencent.qqmusic.innovation.common.xdb.throwable.XdbPrimaryKeyChangeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the schema SQL of the tables described by {@link Table}.
 */
public final class SQLBuilder {

    private SQLBuilder() {
    }

    public static String getCreateTableSql(Table table) {
        List<String> parts = new ArrayList<>();
        for (Column column : table.getAllColumns()) {
            parts.add(column.toSqlDefinition());
        }
        List<String> primaryKeys = table.getPrimaryKeyColumnNames();
        if (!table.hasGenerateId && !primaryKeys.isEmpty()) {
            parts.add("PRIMARY KEY (" + TextUtils.join(", ", primaryKeys) + ")");
        }
        List<String> uniqueNames = table.getUniqueColumnNames();
        if (!uniqueNames.isEmpty()) {
            String conflict = table.unique == null ? "" : " ON CONFLICT " + table.unique.text;
            parts.add("UNIQUE (" + TextUtils.join(", ", uniqueNames) + ")" + conflict);
        }
        return "CREATE TABLE IF NOT EXISTS " + table.tableName + " (" + TextUtils.join(", ", parts) + ")";
    }

    /**
     * ALTER TABLE can add an ordinary column only: a new key, generated id or unique column means
     * the table must be recreated.
     */
    public static String getAddColumnSql(String tableName, Column column) throws XdbPrimaryKeyChangeException {
        if (column.primaryKey || column.generateId || column.unique) {
            throw new XdbPrimaryKeyChangeException("column " + column.columnName + " of " + tableName
                    + " changes the table's keys");
        }
        return "ALTER TABLE " + tableName + " ADD COLUMN " + column.toSqlDefinition();
    }

    public static String getDropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    public static String getTableInfoSql(String tableName) {
        return "PRAGMA table_info(" + tableName + ")";
    }

    public static String getQueryAllSql(String tableName) {
        return "SELECT * FROM " + tableName + " LIMIT 0";
    }
}
