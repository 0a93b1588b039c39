/*
 * Runtime-retained marker for types; it has no members, so code can only check whether a class
 * carries it.
 */
package com.taobao.aranger.annotation.type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoRecover {
}
