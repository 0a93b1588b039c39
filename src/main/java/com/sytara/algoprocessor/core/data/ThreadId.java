package com.sytara.algoprocessor.core.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 线程 ID 注解，用于标记与特定线程相关的元素(方法)。
 * <p>
 * 该注解可以应用于字段、方法或类，用于表示这些元素与特定线程标识的关联。
 * 仅保留在源码中。
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface ThreadId {
    /**
     * 线程标识符。可以是线程名称、线程 ID 或其他用于标识线程的字符串。
     *
     * @return 线程标识符
     */
    String value();
}
