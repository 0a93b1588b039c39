/*
 * Holds the table name, the ordered columns and the lazily built column names for one entry class.
 * createTableInfo reads the DBTable annotation and takes the table name from it or from the class
 * name. It then calls collectColumns, which walks the class hierarchy for annotated fields and
 * sorts them by sort value. It returns null when the annotation is missing or no column is found.
 */
package com.alibaba.bee.impl.table;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableInfo<T extends TableEntry> {
    private String tableName;
    private ColumnType[] columns;
    private String[] columnNames;
    private Class<T> entryClass;

    public TableInfo(Class<T> entryClass, String tableName, ColumnType[] columns){
        this.entryClass = entryClass;
        this.tableName = tableName;
        this.columns = columns;
    }

    public static ColumnType[] collectColumns(Class<? extends TableEntry> entryClass){
        // The walk runs from subclass to superclass, so a field name already taken hides an
        // annotated field of the same name higher up.
        Set<String> fieldNames = new HashSet<String>();// filter same field name;
        List<ColumnType> columnTypeList = new ArrayList<ColumnType>();
        Class<?> curClazz = entryClass;
        while(curClazz != null){
            // Superclasses outside TableEntry, such as Object, add no columns, but the walk still
            // continues until it reaches null.
            if(TableEntry.class.isAssignableFrom(curClazz)) {
                Field[] fields = curClazz.getDeclaredFields();
                for(Field field : fields){
                    String fieldName = field.getName();
                    if(fieldNames.contains(fieldName)){
                        continue;
                    }
                    ColumnType ct = ColumnType.fromField(field);
                    if(ct != null) {
                        columnTypeList.add(ct);
                        fieldNames.add(fieldName);
                    }
                }
            }
            curClazz = curClazz.getSuperclass();
        }
        ColumnType[] columns = null;
        if(columnTypeList.isEmpty()){
            Log.e("TableInfo","No fields have a DBColumn annotation in " + entryClass.getName());
        }else{
            columns = columnTypeList.toArray(new ColumnType[columnTypeList.size()]);
            // Arrays.sort keeps equal elements in their order, so columns with the same sort value
            // stay subclass-first as collected, and a base _id with sort -1 comes before columns
            // with higher values.
            Arrays.sort(columns, new Comparator<ColumnType>() {

                @Override
                public int compare(ColumnType lt, ColumnType rt) {
                    return lt.sortOrder - rt.sortOrder;
                }
            });

        }
        return columns;
    }

    public static <T extends TableEntry> TableInfo<T> createTableInfo(Class<T> entryClass){
        DBTable table = entryClass.getAnnotation(DBTable.class);
        if (table == null) {
            Log.w("TableInfo", entryClass.getName() + " has no Annotation DBTable");
            return null;
        }
        // Read table name
        String tableName = table.name();
        if (tableName == null || tableName.length() == 0) {
            // For example, a class named UserEntry gives the table name "userentry".
            tableName = entryClass.getSimpleName().toLowerCase();
        }
        ColumnType[] cts = collectColumns(entryClass);
        if(cts == null){
            return null;
        }
        return new TableInfo<T>(entryClass,tableName, cts);
    }

    public String[] getColumnNames(){
        // The lock makes sure the name array is built only once, and every caller then shares that
        // same array.
        synchronized (this) {
            if (this.columns != null) {
                if(columnNames == null){
                    int count = columns.length;
                    columnNames = new String[count];
                    for (int i = 0; i < count; i++) {
                        columnNames[i] = this.columns[i].columnName;
                    }
                }
                return columnNames;
            } else {
                return null;
            }
        }
    }

    public ColumnType[] getColumns() {
        return columns;
    }

    public Class<T> getEntryClass() {
        return entryClass;
    }

    public String getTableName() {
        return tableName;
    }

}
