/*
 * Describes one table column, read from a field carrying AColumn. The field's static value becomes
 * the column name, and the annotation supplies the key, type and constraint flags. Table builds
 * these through fromField, and toSqlDefinition turns one into the column clause used in table SQL.
 */
package com.tencent.qqmusic.innovation.common.xdb.model;

import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.xdb.log.XdbLog;
import com.tencent.qqmusic.innovation.common.xdb.model.annotation.AColumn;
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.ColumnType;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.lang.reflect.Field;

/**
 * 列配置
 */
public class Column {

    private static final String TAG = "Column";
    public String columnName;
    public String defaultValue;
    public boolean primaryKey;
    public ColumnType columnType;
    public boolean notNull;
    public boolean unique;
    public boolean generateId;

    private Column(Field field, AColumn annoColumn) {
        try {
            field.setAccessible(true);
            // field.get(null) reads a static field. For an instance field or a non-String value it
            // throws, and the field's own name is used as the column name instead.
            columnName = (String) field.get(null);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/xdb/model/Column", "<init>");
            XdbLog.error(TAG, "get field value", e);
            columnName = field.getName();
        }
        primaryKey = annoColumn.primaryKey();
        defaultValue = annoColumn.defaultValue();
        columnType = annoColumn.columnType();
        generateId = annoColumn.generateId();
        notNull = annoColumn.notNull();
        unique = annoColumn.unique();
    }

    static Column fromField(Field field) {
        AColumn annotation = field.getAnnotation(AColumn.class);
        if (annotation == null) {
            // Fields without AColumn yield null, which Table skips.
            return null;
        }
        return new Column(field, annotation);
    }

    public String toSqlDefinition() {
        String sql;
        // An autoincrement id ignores columnType, notNull and defaultValue. For example, column
        // "id" gives "id INTEGER PRIMARY KEY AUTOINCREMENT " with a trailing space.
        if (generateId) {
            sql = columnName + " " + "INTEGER PRIMARY KEY AUTOINCREMENT ";
        } else {
            sql = columnName + " " + columnType.text;
            if (notNull) {
                sql += " NOT NULL";
            }
            // The default text is inserted verbatim, so string defaults must carry their own
            // quotes. For example, type text T with notNull and default 0 gives "c T NOT NULL
            // DEFAULT 0". The unique and primaryKey flags never appear in this clause.
            if (!TextUtils.isEmpty(defaultValue)) {
                sql += " DEFAULT " + defaultValue;
            }
        }
        return sql;
    }
}
