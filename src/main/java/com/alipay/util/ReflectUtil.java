package com.alipay.util;

import java.lang.reflect.Method;

/** Reflection helper: calls a no-argument method on an object, or a static one on a Class. */
public class ReflectUtil {
    /** The method's result, or null when the target is null or the call fails. */
    public static Object invokeMethod(Object target, String methodName) {
        if (target == null) {
            return null;
        }
        try {
            Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
            Method m = cls.getMethod(methodName);
            m.setAccessible(true);
            return m.invoke(target instanceof Class ? null : target);
        } catch (Exception e) {
            LocalLogUtils.w("ReflectUtil", "invoke " + methodName + " failed: ", e);
            return null;
        }
    }
}
