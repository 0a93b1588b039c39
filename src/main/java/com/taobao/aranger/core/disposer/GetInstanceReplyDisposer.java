/*
 * Obtains a shared service instance through a Kotlin-style Companion object or a static factory
 * method. If the context already holds an instance, the factory is not called again. The
 * constructor reuses the cached context or builds a fresh one around the service class and proxy
 * binder, then picks the factory. invoke stores the instance and caches the context under the
 * service name with pid -1, which is the key the base constructor looks up for types 1 and 4. It
 * always returns null, so the reply carries no value.
 */
package com.taobao.aranger.core.disposer;

import com.taobao.aranger.cache.ServiceCache;
import com.taobao.aranger.cache.TypeCache;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.internal.InternalMethod;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.log.IPCLog;
import com.taobao.aranger.utils.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class GetInstanceReplyDisposer extends BaseReplyDisposer {
    private static final String TAG = "GetInstanceReplyDisposer";

    /**
     * True when the method was found on the Companion object, which is then the receiver; false
     * means a static method called with a null receiver.
     */
    private final boolean useCompanion;
    private Object companion;

    public GetInstanceReplyDisposer(Call call) throws IPCException {
        super(call);
        this.serviceContext = serviceContext == null ?
                ServiceCache.ServiceContext.m().s(serviceClass).q(proxyBinder).t(true)
                : serviceContext;

        Method method = null;
        // Any failure here, such as a class with no public Companion field, is only logged and
        // falls through to the static lookup.
        try {
            Field companionField = serviceClass.getField("Companion");

            companion = companionField.get(serviceClass);
            if (companion != null) {
                method = TypeUtils.getMethodForKtInstance(companion.getClass(), call.getMethodWrapper().getName(), TypeCache.g().e(call.getParameterWrappers()), serviceClass);
            }
        } catch (Throwable e) {
            IPCLog.w(TAG, "[getMethodForKtInstance]", "exception", e);
        }

        if (method == null) {
            method = TypeUtils.getMethodForGettingInstance(serviceClass, call.getMethodWrapper().getName(), TypeCache.g().e(call.getParameterWrappers()), false);
            // A null receiver is passed, so only a static factory can be called.
            if (!Modifier.isStatic(method.getModifiers())) {
                throw new IPCException(35, "Method " + method.getName() + " of class " + serviceClass.getName() + " is not static. Only the static method can be invoked to get an instance.");
            }
            useCompanion = false;
        } else {
            useCompanion = true;
        }

        internalMethod = new InternalMethod(method);
    }


    @Override
    public Object invoke(Object[] parameters) throws IPCException {
        try {
            // An instance already in the context is kept, and the factory is not called again.
            if (this.serviceContext.j() == null) {
                this.serviceContext.r(internalMethod.invoke(useCompanion ? companion : null, parameters));
                ServiceCache.i().p(-1, call.getServiceWrapper().getName(), this.serviceContext);
            }
            return null;
        } catch (Throwable e) {
            throw new IPCException(23, e);
        }
    }
}
