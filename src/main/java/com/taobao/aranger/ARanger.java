/*
 * Keeps one process-wide application context and hands out interface proxies over shared service
 * instances. createSingleton checks its arguments, then looks up or creates the instance for an
 * implementation class name. The instance is made by a static getInstance() or by the no-argument
 * constructor, and it is kept for the life of the process. Each call wraps the shared instance in
 * a new dynamic proxy that forwards interface calls to it. Failures surface as IPCException with
 * codes 1 to 4: 1 for a non-interface service class, 2 for a missing component or class name, 3
 * for an instance that doesn't implement the interface, and 4 for reflection failures.
 */
package com.taobao.aranger;

import android.content.ComponentName;
import android.content.Context;

import com.taobao.aranger.exception.IPCException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of ARanger: holds the application context (set by ARangerProvider when it is created)
 * and hands out service singletons named by their implementation class. The service is served
 * by the provider's component in this process: the implementation's static getInstance() (or its
 * no-argument constructor) makes the one instance, and calls on the returned interface reach it.
 */
public class ARanger {

    /**
     * Volatile so a context set on one thread is seen by readers on others.
     */
    private static volatile Context sContext;

    /**
     * Keyed by implementation class name, so one instance serves every interface requested under
     * that name.
     */
    private static final ConcurrentHashMap<String, Object> sSingletons = new ConcurrentHashMap<>();

    public static void init(Context context) {
        // Only the first non-null context is kept; later calls are ignored. The application
        // context is preferred, and the given context is used when it has none.
        if (context != null && sContext == null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    @SuppressWarnings("unchecked")
    public static <T> T createSingleton(ComponentName componentName, String className, Class<T> serviceClass)
            throws IPCException {
        if (serviceClass == null || !serviceClass.isInterface()) {
            throw new IPCException(1, "service class must be an interface: " + serviceClass);
        }
        if (componentName == null || className == null) {
            throw new IPCException(2, "component and implementation class are required");
        }
        // Double-checked: the lock is only taken on a miss, and the second get stops two threads
        // from both creating the instance.
        Object target = sSingletons.get(className);
        if (target == null) {
            synchronized (sSingletons) {
                target = sSingletons.get(className);
                if (target == null) {
                    target = newInstance(className);
                    sSingletons.put(className, target);
                }
            }
        }
        // Checked on every call, since a cached instance may have been created for another
        // interface under the same class name.
        if (!serviceClass.isInstance(target)) {
            throw new IPCException(3, className + " does not implement " + serviceClass.getName());
        }
        // For example, two calls for "a.b.Impl" with IFoo share one instance but get two distinct
        // proxies. Equals between those proxies is false, because it compares proxy identity.
        final Object service = target;
        return (T) Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object's equals, hashCode and toString are answered by the proxy itself
                        // instead of being sent to the service.
                        if (method.getDeclaringClass() == Object.class) {
                            if ("equals".equals(method.getName())) {
                                return proxy == args[0];
                            }
                            if ("hashCode".equals(method.getName())) {
                                return System.identityHashCode(proxy);
                            }
                            if ("toString".equals(method.getName())) {
                                return "ARanger(" + service + ")";
                            }
                        }
                        try {
                            return method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            // The service's own exception is unwrapped, so callers see it as if
                            // they had called the service directly.
                            throw e.getCause();
                        }
                    }
                });
    }

    private static Object newInstance(String className) throws IPCException {
        try {
            Class<?> clazz = Class.forName(className);
            try {
                Method getInstance = clazz.getDeclaredMethod("getInstance");
                // A getInstance that isn't static is skipped, and creation falls back to the
                // constructor.
                if (Modifier.isStatic(getInstance.getModifiers()) && getInstance.getParameterTypes().length == 0) {
                    getInstance.setAccessible(true);
                    Object instance = getInstance.invoke(null);
                    // A null from getInstance also falls back to the constructor.
                    if (instance != null) {
                        return instance;
                    }
                }
            } catch (NoSuchMethodException ignored) {
                // no static getInstance(): fall back to the constructor
            }
            // Both the constructor and getInstance may be private, since setAccessible is called
            // on each.
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw new IPCException(4, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IPCException(4, e);
        }
    }
}
