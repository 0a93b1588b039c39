/*
 * Deprecated runtime annotation for methods holding one boolean flag, which is false when no value
 * is given.
 */
package com.alibaba.wow.network.mtop.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface NeedEcode {
    boolean value() default false;
}
