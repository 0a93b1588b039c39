/*
 * Groups integer business codes, sports as 1 and taxi as 2; the annotation is dropped after
 * compiling.
 */
package com.alibaba.wow.navigate.business;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Business {
    int sports = 1;
    int taxi = 2;
}
