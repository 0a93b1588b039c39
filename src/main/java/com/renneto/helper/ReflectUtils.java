/*
 * Wraps Java reflection so that the usual lookup and invocation failures come back as null rather
 * than as checked exceptions. Private fields and methods are reached through setAccessible, and
 * static methods are found by class name. createProxy builds a dynamic proxy of a named interface
 * whose listed method names feed one callback through dispatchProxyCall. Member lookups use
 * getDeclared* on the runtime class, so members inherited from a superclass are not found. A null
 * result can mean either failure or a genuine null value.
 */
package com.renneto.helper;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.BiFunction;

public class ReflectUtils {
    private final static String TAG = ReflectUtils.class.getSimpleName() + "vi::log::";

    /**
     * Compares exact runtime class names, so a subclass or an implemented interface does not
     * match: an ArrayList tested against "java.util.List" gives false.
     */
    public static boolean isInstanceOfClass(Object obj, String className) {
        return obj != null && obj.getClass().getName().equals(className);
    }

    /**
     * Unlisted equals and hashCode use the proxy's identity; other unlisted methods, including
     * toString, get null. A listed method also
     * gets null, since the callback returns Void. Proxied methods therefore need a void or
     * reference return type, because null for a primitive return throws NullPointerException. args
     * is null for methods without parameters.
     */
    private static Object dispatchProxyCall(String[] methodNames,
                                            BiFunction<String, Object[], Void> callback,
                                            Object proxy,
                                            Method method,
                                            Object[] args) throws Throwable {
        // 检查回调方法
        if (Arrays.asList(methodNames).contains(method.getName())) {
            // Matching is by name only, so every overload of a listed name reaches the callback
            // with its own arguments.
            return callback.apply(method.getName(), args);
        }
        if ("equals".equals(method.getName()) && args != null && args.length == 1) {
            return proxy == args[0];
        }
        if ("hashCode".equals(method.getName()) && (args == null || args.length == 0)) {
            return System.identityHashCode(proxy);
        }
        return null;
    }

    /**
     * Class.forName resolves the name through this class's loader, while the proxy uses the
     * interface's loader; if className names a class rather than an interface, or cannot be found,
     * the failure is logged and null is returned.
     */
    public static Object createProxy(String className,
                                     String[] methodNames,
                                     BiFunction<String, Object[], Void> callback) {
        try {
            Class<?> clazz = Class.forName(className);
            return Proxy.newProxyInstance(
                    clazz.getClassLoader(),
                    new Class[]{clazz},
                    (proxy, method, args) -> dispatchProxyCall(methodNames, callback, proxy, method, args)
            );
        } catch (Exception e) {
            Log.e(TAG, "Create listener failed: " + e.getMessage());
        }
        return null;
    }

    /**
     * Primitive field values come back boxed; a missing field and a field holding null both give
     * null.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        if (object == null) return null;
        try {
            Field iField = object.getClass().getDeclaredField(fieldName);
            iField.setAccessible(true);
            return iField.get(object);
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException e) {
        }
        return null;
    }

    /**
     * Only a no-argument declared method is found; an exception thrown inside it arrives wrapped
     * in InvocationTargetException and ends as null, the same result a void method gives.
     */
    public static Object invokeMethod(Object object, String methodName) {
        if (object == null) return null;
        try {
            Method method = object.getClass().getDeclaredMethod(methodName);
            method.setAccessible(true);
            // 传递具体对象
            return method.invoke(object);
        } catch (NoSuchMethodException
                | IllegalArgumentException
                | IllegalAccessException
                | InvocationTargetException e) {
        }
        return null;
    }

    /**
     * paramTypes must match the declared types exactly, e.g. int.class rather than Integer.class,
     * while args are unboxed and checked by invoke; any mismatch ends as null.
     */
    public static Object invokeMethodWithArgs(Object object,
                                              String methodName,
                                              Class[] paramTypes,
                                              Object[] args) {
        if (object == null) return null;
        try {
            Method method = object.getClass().getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            // 传递具体对象
            return method.invoke(object, args);
        } catch (NoSuchMethodException
                | IllegalArgumentException
                | IllegalAccessException
                | InvocationTargetException e) {
        }
        return null;
    }

    /**
     * Class.forName also initializes the class. A non-static method invoked with a null target
     * throws NullPointerException, which is not among the caught types and reaches the caller.
     */
    public static Object invokeStaticMethod(String className, String methodName) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(null);
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalArgumentException
                | IllegalAccessException
                | InvocationTargetException e) {
        }
        return null;
    }

    /**
     * Catching Throwable turns every failure, including errors raised by class initialization,
     * into null.
     */
    public static Object invokeStaticMethodWithArgs(String className,
                                                    String methodName,
                                                    Class[] paramTypes,
                                                    Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);

            return method.invoke(null, args);
        } catch (Throwable e) {
        }
        return null;
    }
}
