package com.alibaba.ailabs.tg.xbone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view holder class for the "global" host: the item types it shows and its layout name.
 * The holder table (apt/..$HolderCenter) lists the marked classes.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface GlobalHolder {
    int[] itemType();

    String layoutName();
}
