/*
 * Runtime-retained method flag, false unless set explicitly; MTopRequest keeps a boolean of the
 * same name, also false by default.
 */
package com.alibaba.wow.network.mtop.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法，是否需要返回原值
 * 需要配合返回值使用 String 或 MtopResponse
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NeedRawResponse {
    boolean value() default false;
}
