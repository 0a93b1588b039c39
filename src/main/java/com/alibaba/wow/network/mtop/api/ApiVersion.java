/*
 * Runtime-retained, method-only annotation holding a single required string, read back through
 * reflection on the annotated method.
 */
package com.alibaba.wow.network.mtop.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiVersion {
    String value();
}
