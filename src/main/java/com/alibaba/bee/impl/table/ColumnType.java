/*
 * Builds column descriptions from fields that carry the DBColumn annotation and reads field values
 * by reflection. A shared table picks the value converter by the field's exact Java type. The
 * annotation also supplies the nullable, key, sort and index settings, and the index lists are
 * given as comma-separated text.
 */
package com.alibaba.bee.impl.table;

import com.alibaba.bee.DatabaseUtils;
import com.alibaba.bee.impl.table.types.BlobType;
import com.alibaba.bee.impl.table.types.BooleanType;
import com.alibaba.bee.impl.table.types.DoubleType;
import com.alibaba.bee.impl.table.types.FieldConverter;
import com.alibaba.bee.impl.table.types.FloatType;
import com.alibaba.bee.impl.table.types.IntegerType;
import com.alibaba.bee.impl.table.types.LongType;
import com.alibaba.bee.impl.table.types.ShortType;
import com.alibaba.bee.impl.table.types.StringType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Describes a column for a table in the database.
 */
public class ColumnType {

    public static final String COMMA_SEPARATOR = ",";
    public static final String COLON_SEPARATOR = ":";

    /**
     * Keys are exact types, so boxed types such as Integer, and any type not listed, are absent
     * and make fromAnnotation throw.
     */
    private static final Map<Class<?>, FieldConverter> CONVERTERS_BY_TYPE = new HashMap<Class<?>, FieldConverter>(8);

    // Converters by Java field type.
    static {
        CONVERTERS_BY_TYPE.put(String.class, new StringType());
        CONVERTERS_BY_TYPE.put(boolean.class, new BooleanType());
        CONVERTERS_BY_TYPE.put(short.class, new ShortType());
        CONVERTERS_BY_TYPE.put(int.class, new IntegerType());
        CONVERTERS_BY_TYPE.put(long.class, new LongType());
        CONVERTERS_BY_TYPE.put(float.class, new FloatType());
        CONVERTERS_BY_TYPE.put(double.class, new DoubleType());
        BlobType blobType = new BlobType();
        CONVERTERS_BY_TYPE.put(byte[].class, blobType);
    }

    public Field field;
    public String columnName;
    public FieldConverter converter;
    public String defaultValue;
    public boolean nullable = true;
    public boolean primaryKey;
    public String[] indexNames; // comma-separated in the annotation
    public String[] uniqueIndexNames; // comma-separated in the annotation
    public int sortOrder;

    /**
     * Returns null for a field without the annotation, and collectColumns uses that null to skip
     * the field.
     */
    public static ColumnType fromField(Field field) {
        DBColumn col = field.getAnnotation(DBColumn.class);
        if (col != null) {
            return fromAnnotation(field, col);
        }
        return null;
    }

    public static ColumnType fromAnnotation(Field field, DBColumn col) {
        ColumnType ct = new ColumnType();
        ct.field = field;
        ct.columnName = DatabaseUtils.nonEmptyOr(col.name(), field.getName());
        FieldConverter c = CONVERTERS_BY_TYPE.get(field.getType());
        if (c != null) {
            ct.converter = c;
        } else {
            throw new IllegalArgumentException("Unsupported field type for " + field.getName());
        }
        String defaultVal = col.defaultValue();
        // this marker value means no default was given
        if (!"_ali_sqlite_val_".equals(defaultVal)) {
            // Only a real default is stored; the marker leaves defaultValue null.
            ct.defaultValue = defaultVal;
        }
        ct.nullable = col.nullable();
        ct.primaryKey = col.id();
        ct.sortOrder = col.sort();
        ct.indexNames = splitNames(col.indexName());
        ct.uniqueIndexNames = splitNames(col.uniqueIndexName());
        return ct;
    }

    /**
     * Null or empty text gives an empty array, and "a,b" gives ["a", "b"]; because String.split
     * drops trailing empty strings, "a," gives ["a"].
     */
    private static String[] splitNames(String names){
        String[] result;
        if(names == null || names.length() == 0){
            result = new String[0];
        }else{
            if(names.contains(COMMA_SEPARATOR)){
                result = names.split(COMMA_SEPARATOR);
            }else{
                result = new String[]{names};
            }
        }
        return result;
    }


    /**
     * Primitive fields come back boxed, which is why the converters cast to Number or Boolean; on
     * any reflection failure the stack trace is printed and null is returned.
     */
    public Object getValue(Object obj){
        Object value = null;
        try {
            this.field.setAccessible(true);
            value = this.field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
