/*
 * Type-level annotation that tags a page class with tracking data; runtime retention keeps it
 * readable through reflection while the app runs, and every element defaults to empty.
 */
package com.alibaba.wow.lib_ut_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TrackPage {

    /**
     * 页面的 spm id，适用于有效的 spm 页
     */
    String spmId() default "";

    /**
     * 页面名称
     */
    String pageName() default "";

    /**
     * 页面参数，key-value对应
     */
    String[] params() default {};
}
