package com.alibaba.wow.network.mtop.utils;

import com.alibaba.wow.network.mtop.Callback;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Reads the model type T of a {@link Callback}&lt;T&gt; from the callback's class, so the response
 * can be parsed into it, and the parts of a service method's return type Call&lt;T&gt;.
 */
public class TypeUtils {

    private TypeUtils() {
    }

    /**
     * The type argument given to Callback by the class, its interfaces or its superclasses;
     * Object when it is left open (a raw or still generic callback).
     */
    public static Type getCallbackType(Class<?> clazz) {
        Type type = findCallbackArgument(clazz);
        return type instanceof Class || type instanceof ParameterizedType ? type : Object.class;
    }

    private static Type findCallbackArgument(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type itf : c.getGenericInterfaces()) {
                Type found = fromInterface(itf);
                if (found != null) {
                    return found;
                }
            }
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType && !(((ParameterizedType) superType).getActualTypeArguments()[0] instanceof TypeVariable)) {
                Class<?> raw = (Class<?>) ((ParameterizedType) superType).getRawType();
                if (Callback.class.isAssignableFrom(raw) && raw.getTypeParameters().length == 1) {
                    return ((ParameterizedType) superType).getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }

    private static Type fromInterface(Type itf) {
        if (itf instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) itf;
            if (parameterized.getRawType() == Callback.class) {
                return parameterized.getActualTypeArguments()[0];
            }
            if (parameterized.getRawType() instanceof Class) {
                for (Type parent : ((Class<?>) parameterized.getRawType()).getGenericInterfaces()) {
                    Type found = fromInterface(parent);
                    if (found != null && !(found instanceof TypeVariable)) {
                        return found;
                    }
                }
            }
        } else if (itf instanceof Class && itf != Callback.class) {
            for (Type parent : ((Class<?>) itf).getGenericInterfaces()) {
                Type found = fromInterface(parent);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the type still holds a type variable or a wildcard somewhere. */
    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(argument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        return type instanceof TypeVariable || type instanceof WildcardType || type == null;
    }

    /** The class behind a type: List for List&lt;String&gt;, String[] for a generic array of String. */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            return java.lang.reflect.Array.newInstance(getRawType(component), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    /** T of a Call&lt;T&gt; return type; Object for a raw Call. */
    public static Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type argument = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (argument instanceof WildcardType) {
            return ((WildcardType) argument).getUpperBounds()[0];
        }
        return argument;
    }
}
