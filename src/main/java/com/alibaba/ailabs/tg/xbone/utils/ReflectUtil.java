/*
 * Turns a class name or class into an XViewHolder by calling its public (Context, View)
 * constructor; every failure path logs or prints and returns null, so callers must check for null.
 */
package com.alibaba.ailabs.tg.xbone.utils;

import android.content.Context;
import android.view.View;

import com.alibaba.ailabs.tg.xbone.core.XViewHolder;

import java.lang.reflect.Constructor;

/**
 * Builds view holders by reflection through their (Context, View) constructor.
 */
public class ReflectUtil {

    public static XViewHolder reflectHolder(String className, Context context, View itemView) {
        try {
            return reflectHolder(Class.forName(className), context, itemView);
        } catch (ClassNotFoundException e) {
            LogUtils.log("ReflectUtil class not found: " + className);
            return null;
        }
    }

    public static XViewHolder reflectHolder(Class<?> holderClass, Context context, View itemView) {
        // Checking the type first means the cast below cannot fail, and a non-holder class yields
        // null without reflection.
        if (holderClass == null || !XViewHolder.class.isAssignableFrom(holderClass)) {
            return null;
        }
        try {
            // getConstructor sees public constructors only.
            Constructor<?> constructor = holderClass.getConstructor(Context.class, View.class);
            return (XViewHolder) constructor.newInstance(context, itemView);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
