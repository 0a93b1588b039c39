package com.tencent.qqmusic.innovation.common.xdb.model.annotation;

import com.tencent.qqmusic.innovation.common.xdb.model.datatype.UniqueType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as the description of a table: its name and how unique rows conflict.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ATable {
    String value();

    UniqueType unique() default UniqueType.REPLACE;
}
