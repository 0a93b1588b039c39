/*
 * Runtime-retained annotation for methods that carries one required string value, readable through
 * reflection.
 */
package com.alibaba.wow.network.mtop.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiName {
    String value();
}
