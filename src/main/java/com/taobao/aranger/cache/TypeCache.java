/*
 * Resolves the type names of incoming calls. load() turns a name into a Class through the
 * primitive table or Class.forName and keeps it; c() and e() apply it to the service and argument
 * wrappers; h() finds a method through TypeUtils and keeps it per class and method id. f() scans
 * the constructors on each call without storing them. One shared instance from g() holds both
 * concurrent maps.
 */
package com.taobao.aranger.cache;

import com.taobao.aranger.core.entity.internal.InternalMethod;
import com.taobao.aranger.core.entity.wrapper.MethodWrapper;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;
import com.taobao.aranger.core.entity.wrapper.ServiceWrapper;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.utils.TypeUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Classes by name, and the methods and constructors of service classes by id, looked up once.
 */
public class TypeCache {
    private static final TypeCache INSTANCE = new TypeCache();

    private final ConcurrentHashMap<String, Class<?>> classes = new ConcurrentHashMap<>();
    /**
     * Keyed by class name, then '#', then method id, as h() builds it.
     */
    private final ConcurrentHashMap<String, InternalMethod> methods = new ConcurrentHashMap<>();

    public static TypeCache g() {
        return INSTANCE;
    }

    /**
     * Class.forName cannot resolve primitive names such as "int", so they are matched here first;
     * any other name gives null and goes on to the class loader.
     */
    private static Class<?> primitive(String name) {
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "short": return short.class;
            case "char": return char.class;
            case "float": return float.class;
            case "double": return double.class;
            case "void": return void.class;
            default: return null;
        }
    }

    /** The class of that name; code 16 when it is not found. */
    private Class<?> load(String name) throws IPCException {
        // A null name yields a null class instead of an error, which is how e() keeps a slot for a
        // parameter without a name.
        if (name == null) {
            return null;
        }
        Class<?> clazz = classes.get(name);
        if (clazz == null) {
            clazz = primitive(name);
            if (clazz == null) {
                try {
                    // With initialize false, the class's static initializers do not run here; the
                    // loader used is the one that loaded TypeCache.
                    clazz = Class.forName(name, false, TypeCache.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IPCException(16, e);
                }
            }
            classes.put(name, clazz);
        }
        return clazz;
    }

    /** The service class a call names. */
    public Class<?> c(ServiceWrapper serviceWrapper) throws IPCException {
        if (serviceWrapper.getServiceInterfaceClass() != null) {
            return serviceWrapper.getServiceInterfaceClass();
        }
        return load(serviceWrapper.getName());
    }

    /** The argument types the wrappers name, in order; a wrapper without a name gives null. */
    public Class<?>[] e(ParameterWrapper[] parameterWrappers) throws IPCException {
        if (parameterWrappers == null) {
            return new Class<?>[0];
        }
        Class<?>[] types = new Class<?>[parameterWrappers.length];
        for (int i = 0; i < parameterWrappers.length; i++) {
            ParameterWrapper wrapper = parameterWrappers[i];
            // A null wrapper keeps its slot as null, so the types stay aligned with the arguments
            // by index.
            types[i] = wrapper == null ? null : load(wrapper.getName());
        }
        return types;
    }

    /** The constructor of clazz taking those arguments; code 15 when there is none. */
    public Constructor<?> f(Class<?> clazz, Class<?>[] parameterTypes) throws IPCException {
        // Declared constructors include private ones; of those that match, the first in the order
        // the runtime lists them wins.
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            if (TypeUtils.matches(constructor.getParameterTypes(), parameterTypes)) {
                constructor.setAccessible(true);
                return constructor;
            }
        }
        throw new IPCException(15, "Can't find a constructor of " + clazz.getName());
    }

    /** The method of clazz that methodId names, as the wrappers give it; code 14 when there is none. */
    public InternalMethod h(Class<?> clazz, String methodId, MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) throws IPCException {
        // For class Svc and id m1 the key is "Svc#m1". A hit skips methodWrapper and
        // parameterWrappers, so one id must always stand for the same name and argument types.
        String key = clazz.getName() + "#" + methodId;
        InternalMethod internalMethod = methods.get(key);
        if (internalMethod == null) {
            // Argument types are loaded only on a miss, so on a hit an unknown type name raises no
            // code 16.
            Method method = TypeUtils.findMethod(clazz, methodWrapper.getName(), e(parameterWrappers));
            if (method == null) {
                throw new IPCException(14, "Can't find method " + methodId + " of " + clazz.getName());
            }
            internalMethod = new InternalMethod(method);
            methods.put(key, internalMethod);
        }
        return internalMethod;
    }
}
