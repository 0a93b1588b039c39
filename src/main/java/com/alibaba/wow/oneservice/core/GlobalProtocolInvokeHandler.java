/*
 * Routes every call made on a dynamic proxy to a service object fetched from OService for the
 * method's declaring interface. One object per interface is cached in a static map shared by all
 * handler instances. formatArrayArgs renders argument arrays as text.
 */
package com.alibaba.wow.oneservice.core;

import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;
import com.alibaba.wow.router.OService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalProtocolInvokeHandler implements InvocationHandler {

    private static final String                               TAG           = GlobalProtocolInvokeHandler.class.getSimpleName();
    /**
     * Keyed by declaring interface; filled lazily on first call and never cleared in this class.
     */
    private static final ConcurrentHashMap<Class<?>, Object> sProtocolObjMap = new ConcurrentHashMap<>();

    /**
     * Formats like Arrays.toString but with parentheses: {1, "a"} becomes "(1, a)", and null and
     * empty arrays both give "()".
     */
    public static String formatArrayArgs(Object[] objArray) {
        if (objArray == null) {
            return "()";
        }
        int iMax = objArray.length - 1;
        if (iMax == -1) {
            return "()";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('(');
        for (int i = 0; ; i++) {
            stringBuilder.append(objArray[i]);
            if (i == iMax) {
                return stringBuilder.append(')').toString();
            }
            stringBuilder.append(", ");
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Class<?> methodClass = method.getDeclaringClass();
        // If the lookup throws, computeIfAbsent stores nothing, so the next call on that interface
        // asks OService again.
        Object protocolObj = sProtocolObjMap.computeIfAbsent(methodClass, protocolClass -> {
            try {
                Object serviceObj = OService.getService(protocolClass);
                if (serviceObj == null) {
                    throw new NullPointerException("OService.getService() == null >> " + protocolClass);
                }
                return serviceObj;
            } catch (Exception e) {
                String errorMsg = "OService.getService() Exception! >> " + protocolClass;
                OneServiceLogUtils.logError(TAG, errorMsg + "\n" + e);
                throw new RuntimeException(errorMsg, e);
            }
        });
        Object invoke;
        try {
            // Unwrapping the target exception lets the proxy's caller see the service's own
            // exception rather than the reflection wrapper.
            invoke = method.invoke(protocolObj, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
        return invoke;
    }

}
