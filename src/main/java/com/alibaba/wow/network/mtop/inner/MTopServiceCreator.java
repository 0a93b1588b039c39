package com.alibaba.wow.network.mtop.inner;

import com.alibaba.wow.network.mtop.MtopCall;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MTopServiceCreator {
    /**
     * One entry per Method, the one built by the first call of that method.
     */
    private static final Map<Method, MTopInnerMethod> methodCache = new ConcurrentHashMap<>();

    /**
     * Every call on the proxy, including equals, hashCode and toString, reaches this handler and
     * returns a new MtopCall.
     */
    @SuppressWarnings("unchecked")
    public static <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, paramValues) -> {
                    if (method == null) {
                        throw new IllegalArgumentException("Method cannot be null");
                    }
                    MTopInnerMethod mTopInnerMethod = createMethodIfNeeded(method, paramValues);
                    return new MtopCall(mTopInnerMethod);
                });
    }


    /**
     * A hit builds a new entry for this call's params, so calls never share one. Get and put are separate, so concurrent
     * first calls may each build, and the last put wins.
     */
    private static MTopInnerMethod createMethodIfNeeded(Method method, Object[] args) {
        MTopInnerMethod mTopInnerMethod = methodCache.get(method);
        if (mTopInnerMethod != null) {
            return new MTopInnerMethod.Builder(method, args).build();
        }
        MTopInnerMethod.Builder builder = new MTopInnerMethod.Builder(method, args);
        mTopInnerMethod = builder.build();
        methodCache.put(method, mTopInnerMethod);
        return mTopInnerMethod;
    }
}
