/*
 * Builds a new per-caller service object. The constructor picks a constructor matching the
 * parameter types and prepares a context holding the caller's process and package, the class and
 * the binder. invoke creates the object and caches it under the caller pid and the call's time
 * stamp, which is the key later method calls use to find it.
 */
package com.taobao.aranger.core.disposer;

import com.taobao.aranger.cache.ServiceCache;
import com.taobao.aranger.cache.TypeCache;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.exception.IPCException;

import java.lang.reflect.Constructor;

public class NewInstanceReplyDisposer extends BaseReplyDisposer {
    private final Constructor<?> constructor;

    public NewInstanceReplyDisposer(Call call) throws IPCException {
        super(call);
        constructor = TypeCache.g().f(serviceClass, TypeCache.g().e(call.getParameterWrappers()));
        serviceContext = ServiceCache.ServiceContext.m()
                .o(call.getCallerData().getProcessName())
                .n(call.getCallerData().getPackageName())
                .s(serviceClass)
                .q(proxyBinder)
                .t(false);
    }

    @Override
    public Object invoke(Object[] parameters) throws IPCException {
        try {
            // The cache entry is written only if construction succeeds; any failure is reported as
            // code 22.
            ServiceCache.i().p(call.getCallerData().getPid(), String.valueOf(timeStamp),
                    serviceContext.r(parameters.length == 0 ? constructor.newInstance() : constructor.newInstance(parameters))
            );

            return null;
        } catch (Throwable e) {
            throw new IPCException(22, e);
        }

    }

}
