package com.alipay.zoloz.common.utils;

import com.alipay.zoloz.common.log.ComLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ClassUtils {

    /**
     * Returns the {@link Field} with the given {@code name} on the given {@code object}, or
     * throws {@link NoSuchFieldException} if no such field can be found.
     */
    public static Field findField(Object object, String name) throws NoSuchFieldException {
        Class<?> clazz = object.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
            }
            clazz = clazz.getSuperclass();
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + object.getClass());
    }

    /**
     * Same search as above, starting at the given class instead of an object's class.
     */
    public static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        Class<?> originClazz = clazz;
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
            }
            clazz = clazz.getSuperclass();
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + originClazz);
    }

    /**
     * Returns the {@link Method} with the given {@code name} and params on the given {@code object},
     * or throws {@link NoSuchMethodException} if no such method can be found.
     */
    public static Method findMethod(Object object, String name, Class<?>... parameterTypes)
                                                                                          throws NoSuchMethodException {

        Class<?> clazz = object.getClass();
        while (clazz != null) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
            }

            clazz = clazz.getSuperclass();
        }

        throw new NoSuchMethodException("Method " + name + " with parameters "
                                        + Arrays.asList(parameterTypes) + " not found in "
                                        + object.getClass());
    }

    /**
     * Returns the {@link Method} with the given {@code name} and params in the given class
     * or {@code null} if no such method can be found.
     */
    public static Method findMethod(String className, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        try {
            for (Class<?> clazz = Class.forName(className); clazz != null; clazz = clazz.getSuperclass()) {
                try {
                    method = clazz.getDeclaredMethod(methodName, parameterTypes);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                if (method != null && !method.isAccessible()) {
                    method.setAccessible(true);
                    break;
                }
            }
        } catch (Exception e) {
            ComLog.e(e);
        }
        
        return method;
    }
    
    /**
     * Returns the {@link Method} with the given {@code name} and without params in the given
     * class or {@code null} if no such method can be found.
     */
    public static Method findMethod(String className, String methodName) {
        Method method = null;
        try {
            for (Class<?> clazz = Class.forName(className); clazz != null; clazz = clazz
                .getSuperclass()) {
                try {
                    method = clazz.getDeclaredMethod(methodName);
                } catch (NoSuchMethodException e) {
                    continue;
                }
                if (method != null && !method.isAccessible()) {
                    method.setAccessible(true);
                    break;
                }
            }
        } catch (Exception e) {
            ComLog.e(e);
        }
        
        return method;
    }
    
    /**
     * Returns the {@link Method} with the given {@code name} and without params on the given
     * {@code object} or {@code null} if no such method can be found.
     */
    public static Method findMethod(Object object, String name) {
        Class<?> clazz = object.getClass();
        Method method = null;
        while (clazz != null) {
            try {
                method = clazz.getDeclaredMethod(name);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                    break;
                }
            } catch (NoSuchMethodException ex) {
            }

            clazz = clazz.getSuperclass();
        }

        return method;
    }
    
    /**
     * getField finds only public fields, inherited ones included. Returns null if the class or
     * field cannot be found or read.
     */
    public static Object getStaticProperty(String clzName, String propName) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(clzName);
            // For a static field the argument to get is ignored.
            result = clazz.getField(propName).get(clazz);
        } catch (Exception e) {
            ComLog.e(e);
        }
        
        ComLog.d("getStaticProperty:" + result);                
        return result;
    }

    /**
     * Exceptions thrown while invoking are logged and give null, so a failed call looks the same
     * as a void method or a null result.
     */
    public static Object invoke(Method method, Object receiver, Object... parameter) {
        Object result = null;
        try {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            result = method.invoke(receiver, parameter);
        } catch (Exception e) {
            ComLog.e(e);
        }       
        return result;
    }
}
