package com.tencent.qqmusic.innovation.common.xdb.model.annotation;

import com.tencent.qqmusic.innovation.common.xdb.model.datatype.ColumnType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static String field as a column: the field's value is the column name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AColumn {
    ColumnType columnType() default ColumnType.TEXT;

    boolean primaryKey() default false;

    boolean generateId() default false;

    boolean notNull() default false;

    boolean unique() default false;

    String defaultValue() default "";
}
