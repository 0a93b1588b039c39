package com.alibaba.wow.oneservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OneServicePlugin 插件内部方法的注解
 *
 * @see OneServicePlugin
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OneServiceMethod {
    /**
     * 别名：默认是空字符串，此时使用方法名
     *
     * @return 方法别名
     */
    String alias() default "";
}
