package com.taobao.aranger.utils;

import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;
import com.taobao.aranger.exception.IPCException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Method ids ("name(type1,type2)") and lookups of methods by name and argument types, where an
 * argument may be a subclass of the declared type and boxed and primitive types match.
 */
public class TypeUtils {

    public static String getMethodId(Method method) {
        StringBuilder sb = new StringBuilder(method.getName()).append('(');
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(types[i].getName());
        }
        return sb.append(')').toString();
    }

    public static String getMethodId(String methodName, ParameterWrapper[] parameterWrappers) {
        StringBuilder sb = new StringBuilder(methodName).append('(');
        if (parameterWrappers != null) {
            for (int i = 0; i < parameterWrappers.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(parameterWrappers[i] == null ? "null" : parameterWrappers[i].getName());
            }
        }
        return sb.append(')').toString();
    }

    static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        return Void.class;
    }

    /** Whether a value of type given (null: unknown, matches any reference) fits declared. */
    public static boolean isAssignable(Class<?> declared, Class<?> given) {
        if (given == null) {
            return !declared.isPrimitive();
        }
        return box(declared).isAssignableFrom(box(given));
    }

    public static boolean matches(Class<?>[] declared, Class<?>[] given) {
        int count = given == null ? 0 : given.length;
        if (declared.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (!isAssignable(declared[i], given[i])) {
                return false;
            }
        }
        return true;
    }

    /** A public or declared method of clazz (or its superclasses) with that name taking those arguments, or null. */
    public static Method findMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        for (Method method : clazz.getMethods()) {
            if (method.getName().equals(methodName) && matches(method.getParameterTypes(), parameterTypes)) {
                return method;
            }
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && matches(method.getParameterTypes(), parameterTypes)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * The method of a Kotlin companion object that gives the service instance: named methodName,
     * taking those arguments and returning the service class (or a subtype). Null when there is
     * none.
     */
    public static Method getMethodForKtInstance(Class<?> companionClass, String methodName, Class<?>[] parameterTypes, Class<?> serviceClass) {
        Method method = findMethod(companionClass, methodName, parameterTypes);
        if (method != null && serviceClass.isAssignableFrom(method.getReturnType())) {
            return method;
        }
        return null;
    }

    /**
     * The method of clazz that gives the instance. With mustBeStatic, a method that is not static
     * does not count. Code 34 when there is none.
     */
    public static Method getMethodForGettingInstance(Class<?> clazz, String methodName, Class<?>[] parameterTypes, boolean mustBeStatic) throws IPCException {
        Method method = findMethod(clazz, methodName, parameterTypes);
        if (method == null || (mustBeStatic && !Modifier.isStatic(method.getModifiers()))) {
            throw new IPCException(34, "Can't find method " + methodName + " to get an instance of " + clazz.getName());
        }
        return method;
    }
}
