package com.taobao.aranger.utils;

import com.taobao.aranger.cache.CallbackCache;
import com.taobao.aranger.cache.TypeCache;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;
import com.taobao.aranger.core.handler.CallbackInvocationHandler;
import com.taobao.aranger.exception.IPCException;

import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Turns the argument wrappers of an incoming call into the arguments of the invocation, and the
 * out arguments back into wrappers for the reply.
 */
public class ParameterTransformerUtils {

    /**
     * A wrapper with a client binder stands for a callback object in the caller's process and
     * becomes a proxy of its interface (one per object); others give their value. Out and in-out
     * arguments are noted in flowParameterIndexes, and an out argument sent without a value starts
     * as a new object of its type.
     */
    public static Object[] f(String callerName, boolean sameProcess, ParameterWrapper[] wrappers,
                             List<Integer> flowParameterIndexes, int protocolVersion) throws IPCException {
        if (wrappers == null) {
            return new Object[0];
        }
        Object[] args = new Object[wrappers.length];
        Class<?>[] types = TypeCache.g().e(wrappers);
        for (int i = 0; i < wrappers.length; i++) {
            ParameterWrapper wrapper = wrappers[i];
            if (wrapper == null) {
                continue;
            }
            if (!sameProcess && wrapper.getClientServiceBinder() != null && types[i] != null && types[i].isInterface()) {
                Object callback = CallbackCache.getInstance().get(callerName, wrapper.getTimeStamp());
                if (callback == null) {
                    callback = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]},
                            new CallbackInvocationHandler(callerName, wrapper.getTimeStamp(), wrapper.getHashCode(),
                                    wrapper.getClientServiceBinder()));
                    CallbackCache.getInstance().put(callerName, wrapper.getTimeStamp(), callback);
                }
                args[i] = callback;
                continue;
            }
            Object data = wrapper.getData();
            if (wrapper.getFlowFlag() != ParameterWrapper.FLOW_IN) {
                flowParameterIndexes.add(i);
                if (data == null && wrapper.getFlowFlag() == ParameterWrapper.FLOW_OUT && types[i] != null) {
                    try {
                        java.lang.reflect.Constructor<?> constructor = types[i].getDeclaredConstructor();
                        constructor.setAccessible(true);
                        data = constructor.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IPCException(24, e);
                    }
                }
            }
            args[i] = data;
        }
        return args;
    }

    /** One wrapper per noted index, in the same order, carrying the argument's value after the invocation. */
    public static ParameterWrapper[] b(List<Integer> flowParameterIndexes, Object[] args) {
        ParameterWrapper[] wrappers = new ParameterWrapper[flowParameterIndexes.size()];
        for (int i = 0; i < wrappers.length; i++) {
            Object value = args[flowParameterIndexes.get(i)];
            wrappers[i] = ParameterWrapper.obtain().setData(value).setFlowFlag(ParameterWrapper.FLOW_INOUT);
            wrappers[i].setName(value == null ? Object.class.getName() : value.getClass().getName());
        }
        return wrappers;
    }
}
