package com.alibaba.bee.impl.table;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a column. indexName and uniqueIndexName are comma-separated "name:seq" lists;
 * the default value "_ali_sqlite_val_" means the column has no DEFAULT.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {
    String name() default "";

    boolean id() default false;

    boolean nullable() default true;

    int sort() default 0;

    String defaultValue() default "_ali_sqlite_val_";

    String indexName() default "";

    String uniqueIndexName() default "";
}
