/*
 * Works out the SQL needed to bring an existing SQLite table in line with a Table description. It
 * reads the current column names and creates the table if none are found. Otherwise it emits one
 * add-column statement per missing column, switching to drop-and-recreate when SQLBuilder throws
 * XdbPrimaryKeyChangeException. Statements are only returned, never run, so the caller must
 * execute them in list order. Columns present in the database but absent from the description are
 * left in place.
 */
package com.tencent.qqmusic.innovation.common.xdb.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.throwable.XdbPrimaryKeyChangeException;
import com.tencent.qqmusic.innovation.common.xdb.util.SQLBuilder;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 构造表、支持升级方式
 */
public class TableBuilder {

    private static final String TAG = "TableBuilder";

    /**
     * 获取升级sql
     *
     * @return 升级语句
     */
    public static List<String> getUpgradeSql(SQLiteDatabase db, Table table) {
        List<String> sqls = new ArrayList<>();
        // An empty set means either the table is missing or its columns could not be read; both
        // cases lead to a plain create.
        HashSet<String> existColumns = getExistColumns(db, table.tableName);
        if (existColumns.isEmpty()) {
            XdbLog.info(TAG, "[checkUpgrade] empty columns and create " + table);
            sqls.add(getCreateSql(table));
            return sqls;
        }

        Collection<Column> allColumns = table.getAllColumns();
        List<Column> newColumn = new ArrayList<>();
        for (Column column : allColumns) {
            if (!existColumns.contains(column.columnName)) {
                newColumn.add(column);
            }
        }
        if (newColumn.size() > 0) {
            XdbLog.info(TAG, "[checkUpgrade] " + table + " new column size = " + newColumn.size());
            // Built in a separate list so that an exception part way through leaves none of the
            // add-column statements in the result.
            List<String> alterSqls = new ArrayList<>();
            try {
                for (Column column : newColumn) {
                    alterSqls.add(SQLBuilder.getAddColumnSql(table.tableName, column));
                }
                sqls.addAll(alterSqls);
            } catch (XdbPrimaryKeyChangeException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/model/TableBuilder", "checkUpgrade");
                XdbLog.error(TAG, "[checkUpgrade] recreate for reason " + e.toString());
                String dropSql = SQLBuilder.getDropTableSql(table.tableName);
                XdbLog.error(TAG, "[checkUpgrade] to drop : " + dropSql);
                sqls.add(dropSql);
                String createSql = SQLBuilder.getCreateTableSql(table);
                XdbLog.error(TAG, "[checkUpgrade] to recreate\n" + createSql);
                sqls.add(createSql);
            }
        }
        return sqls;
    }

    public static String getCreateSql(Table table) {
        return SQLBuilder.getCreateTableSql(table);
    }

    private static HashSet<String> getExistColumns(SQLiteDatabase db, String tableName) {
        HashSet<String> existCols = new HashSet<>();
        Cursor c = null;
        try {
            // Each row of the info result describes one column, and its "name" value is collected.
            c = db.rawQuery(SQLBuilder.getTableInfoSql(tableName), null);
            if (c != null) {
                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    existCols.add(c.getString(c.getColumnIndex("name")));
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/model/TableBuilder", "getExistColumn");
            // Errors are logged and swallowed, so the set may be partial or empty.
            XdbLog.error(TAG, "[checkUpgrade] ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // 表信息为空时，从查询结果的列名获取
        if (existCols.isEmpty()) {
            try {
                // The fallback takes names from the result's column header, which is available
                // even when the table has no rows. If the table does not exist the query throws
                // and the set stays empty.
                c = db.rawQuery(SQLBuilder.getQueryAllSql(tableName), null);
                if (c != null) {
                    Collections.addAll(existCols, c.getColumnNames());
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/model/TableBuilder", "getExistColumn");
                XdbLog.error(TAG, "[checkUpgrade] " + e.toString());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return existCols;
    }

}
