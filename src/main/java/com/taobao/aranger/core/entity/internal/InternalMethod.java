/*
 * Wraps a reflected Method and, on API 26 and above, a MethodHandle built from it at construction.
 * invoke uses the handle when one was made and otherwise falls back to Method.invoke, so callers
 * have one entry point on every API level.
 */
package com.taobao.aranger.core.entity.internal;

import android.annotation.TargetApi;
import android.os.Build;

import com.taobao.aranger.log.IPCLog;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * proxy method with boost way
 *
 */
public class InternalMethod {

    private final static String TAG = "InternalMethod";
    private final Method method;
    private final boolean isStatic;
    @TargetApi(26)
    private final static MethodHandles.Lookup mLookup = Build.VERSION.SDK_INT >= 26 ? MethodHandles.lookup() : null;
    private final static boolean isTargetApi26 = Build.VERSION.SDK_INT >= 26;
    @TargetApi(26)
    private MethodHandle methodHandle;

    public InternalMethod(Method method) {
        this.method = method;
        isStatic = Modifier.isStatic(method.getModifiers());
        if (isTargetApi26) {
            try {
                methodHandle = mLookup.unreflect(method);
            } catch (IllegalAccessException e) {
                IPCLog.e(TAG, "InternalMethod", "exception", e);
            }
        }
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Invokes the underlying method represented by this {@code InternalMethod} using MethodHandle if possible
     */
    public Object invoke(Object receiver, Object... args) throws Throwable {
        // The two paths report errors differently: Method.invoke wraps a thrown exception in
        // InvocationTargetException, while the handle path rethrows the exception as it is.
        return methodHandle == null ? method.invoke(receiver, args) : invokeUsingMethodHandle(receiver, args);
    }

    /**
     * Invokes the underlying method represented by this {@code InternalMethod} using MethodHandle
     */
    @TargetApi(26)
    public Object invokeUsingMethodHandle(Object receiver, Object... args) throws Throwable {
        // Requires a non-null methodHandle. A static method is called with args as given; an
        // instance method first binds receiver as its leading argument.
        MethodHandle boundMethod = isStatic ? methodHandle : methodHandle.bindTo(receiver);
        return boundMethod.invokeWithArguments(args);
    }
}
