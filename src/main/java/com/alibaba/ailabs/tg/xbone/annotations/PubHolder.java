package com.alibaba.ailabs.tg.xbone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view holder class that a module publishes for others: the item types it shows and its
 * layout name. The holder table lists it beside the @GlobalHolder classes.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PubHolder {
    int[] itemType();

    String layoutName();
}
