/*
 * Builds a table description by reflection. The class's ATable annotation gives the name and
 * unique setting. The AColumn fields of the class and its superclass become Column objects, sorted
 * into key columns and normal columns, with unique ones also tracked. fromClass is the only entry
 * point, and it rejects classes with no ATable, no normal column, no key column, or an
 * autoincrement id alongside another key.
 */
package com.tencent.qqmusic.innovation.common.xdb.model;

import com.tencent.qqmusic.innovation.common.xdb.model.annotation.ATable;
import com.tencent.qqmusic.innovation.common.xdb.model.datatype.UniqueType;
import com.tencent.qqmusic.innovation.common.xdb.throwable.XdbException;
import com.tencent.qqmusic.innovation.common.xdb.util.FieldUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 表配置
 */
public class Table {

    private static final String TAG = "Table";

    public String tableName;

    /**
     * Set as soon as any column has generateId.
     */
    public boolean hasGenerateId = false;

    public UniqueType unique;

    private final List<Column> normalColumns = new ArrayList<>();

    private final List<Column> primaryKeyColumns = new ArrayList<>();

    /**
     * Public and mutable; every column listed here is also in one of the two private lists.
     */
    public final List<Column> uniqueColumns = new ArrayList<>();

    private Table(Class<?> tableClass) {
        ATable atable = tableClass.getAnnotation(ATable.class);
        if (atable == null) {
            // Classes without ATable are rejected before any field is read.
            throw new XdbException("miss table config");
        }
        tableName = atable.value();
        unique = atable.unique();
    }

    public static Table fromClass(Class<?> tableClass) {
        Table table = new Table(tableClass);
        List<Field> fields = FieldUtil.getFields(tableClass);
        Class<?> superClass = tableClass.getSuperclass();
        if (superClass != null) {
            List<Field> superFields = FieldUtil.getFields(superClass);
            // Superclass fields are appended after the class's own, so they come later in each
            // list.
            fields.addAll(superFields);
        }

        for (Field field : fields) {
            Column column = Column.fromField(field);
            if (column == null) {
                continue;
            }
            if (column.generateId) {
                table.hasGenerateId = true;
            }
            // A generateId column counts as a key column even when primaryKey is false.
            if (!column.primaryKey && !column.generateId) {
                table.normalColumns.add(column);
            } else {
                table.primaryKeyColumns.add(column);
                // Both orders are caught. Key "a" then id "id": the second column sets
                // hasGenerateId and makes the size 2. Id first then key "a": hasGenerateId is
                // already true when the size reaches 2.
                if (table.hasGenerateId && table.primaryKeyColumns.size() > 1) {
                    throw new XdbException("hasGenerateId can not set PrimaryKey > 1");
                }
            }
            if (column.unique) {
                table.uniqueColumns.add(column);
            }
        }
        // At least one key and one normal column are required; for example, a class whose only
        // column is an autoincrement id fails here.
        if (table.normalColumns.isEmpty() || table.primaryKeyColumns.isEmpty()) {
            throw new XdbException("empty columns tableClass = " + tableClass);
        }
        return table;
    }

    public List<Column> getAllColumns() {
        // Returns a new list so callers cannot change the private lists; key columns come first.
        List<Column> all = new ArrayList<>(primaryKeyColumns);
        all.addAll(normalColumns);
        return all;
    }

    public List<String> getPrimaryKeyColumnNames() {
        List<String> primaryStr = new ArrayList<>();
        for (Column column : primaryKeyColumns) {
            primaryStr.add(column.columnName);
        }
        return primaryStr;
    }

    public List<String> getUniqueColumnNames() {
        List<String> uniqueStr = new ArrayList<>();
        for (Column column : uniqueColumns) {
            uniqueStr.add(column.columnName);
        }
        return uniqueStr;
    }

    @Override
    public String toString() {
        return "table = " + tableName;
    }
}
