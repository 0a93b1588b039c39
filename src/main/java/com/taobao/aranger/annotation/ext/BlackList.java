/*
 * Runtime-retained annotation for methods and types that holds a string array, empty unless given,
 * and is read through reflection.
 */
package com.taobao.aranger.annotation.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface BlackList {
  String[] value() default {};
}
