/*
 * Deprecated runtime annotation for methods whose single boolean flag reads false when the value
 * is left out.
 */
package com.alibaba.wow.network.mtop.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface NeedSession {
    boolean value() default false;
}
