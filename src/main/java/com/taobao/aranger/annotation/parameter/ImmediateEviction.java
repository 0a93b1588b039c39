/*
 * Runtime-retained marker for method parameters; it has no members, so only its presence can be
 * read.
 */
package com.taobao.aranger.annotation.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ImmediateEviction {
}
