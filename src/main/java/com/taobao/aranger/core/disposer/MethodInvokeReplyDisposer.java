/*
 * Calls a method on an existing service object found through the cached context, failing with code
 * 21 when no context matches. The target method is resolved from the context's class and the
 * call's method and parameter wrappers. If the target object implements ServiceInterceptor, its
 * before hook can veto the call and its after hook can replace the result. Failures in the method,
 * the before hook and the after hook are wrapped with codes 3, 43 and 44.
 */
package com.taobao.aranger.core.disposer;

import com.taobao.aranger.api.ServiceInterceptor;
import com.taobao.aranger.cache.TypeCache;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.log.IPCLog;
import com.taobao.aranger.utils.TypeUtils;

import java.lang.reflect.InvocationTargetException;

public class MethodInvokeReplyDisposer extends BaseReplyDisposer {
    private static final String TAG = "MethodInvokeReplyDisposer";

    private final boolean hasInterceptor;
    private final boolean sync;

    public MethodInvokeReplyDisposer(Call call) throws IPCException {
        super(call);
        this.sync = call.getMethodWrapper().isSync();

        if (this.serviceContext == null) {
            IPCLog.w(TAG, "mServiceContext is null", "timeStamp", timeStamp);
            throw new IPCException(21, "can't find ipc object proxy", String.valueOf(timeStamp));
        }
        this.internalMethod = TypeCache.g().h(this.serviceContext.k(), TypeUtils.getMethodId(call.getMethodWrapper().getName(), call.getParameterWrappers()), call.getMethodWrapper(), call.getParameterWrappers());
        this.hasInterceptor = this.serviceContext.j() instanceof ServiceInterceptor;
    }


    @Override
    public Object invoke(Object[] parameters) throws IPCException {
        try {
            // For sync calls, a lock on the target object serializes concurrent sync calls on it.
            if (sync) {
                synchronized (serviceContext.j()) {
                    return internalMethod.invoke(serviceContext.j(), parameters);
                }
            }

            return internalMethod.invoke(serviceContext.j(), parameters);
        } catch (Throwable e) {
            // Reflection wraps the method's own exception, and unwrapping reports that exception
            // instead of the wrapper.
            e = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e;
            throw new IPCException(3, e);
        }
    }

    @Override
    protected boolean beforeInvoke() throws IPCException {
        if (hasInterceptor) {
            try {
                // A false return makes dispose skip invoke and pass null to afterInvoke.
                return ((ServiceInterceptor) this.serviceContext.j()).beforeServiceMethodInvoke(internalMethod.getMethod());
            } catch (Throwable e) {
                throw new IPCException(43, e);
            }
        }
        return true;
    }

    @Override
    protected Object afterInvoke(Object result) throws IPCException {
        if (hasInterceptor) {
            try {
                return ((ServiceInterceptor) this.serviceContext.j()).afterServiceMethodInvoke(internalMethod.getMethod(), result);
            } catch (Throwable e) {
                throw new IPCException(44, e);
            }
        }
        return result;
    }
}
