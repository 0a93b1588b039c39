/*
 * Turns an incoming Call into a Reply on the serving side, with subclasses supplying only the
 * target method and how it is invoked. The constructor reads the call's service wrapper to fill in
 * the proxy binder and service class, and to look up a cached service context; for per-caller
 * objects it also copies the package and process names into the call and sets its cross-app flag.
 * dispose then clears the caller config and validates cross-app access before converting
 * arguments. It then runs invoke between the beforeInvoke and afterInvoke hooks and packages the
 * result. Subclass constructors must assign internalMethod, and serviceContext where it is still
 * null, because the validation and caching steps can dereference both.
 */
package com.taobao.aranger.core.disposer;

import android.os.IBinder;
import android.os.SystemClock;
import android.util.Pair;

import com.taobao.aranger.ARanger;
import com.taobao.aranger.api.BaseDynamicConfig;
import com.taobao.aranger.cache.ConfigCache;
import com.taobao.aranger.cache.ServiceCache;
import com.taobao.aranger.cache.TypeCache;
import com.taobao.aranger.core.entity.Call;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.entity.ext.BlackAndWhiteConfig;
import com.taobao.aranger.core.entity.internal.InternalMethod;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.tools.TimeStampGenerator;
import com.taobao.aranger.utils.ParameterTransformerUtils;
import com.taobao.aranger.utils.TypeUtils;
import com.taobao.aranger.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReplyDisposer implements IReplyDisposer {
    protected final Call call;
    /**
     * Copied from the service wrapper; for non-companion types it becomes the cache key, as
     * String.valueOf(timeStamp), under which an object is looked up.
     */
    protected final long timeStamp;
    /**
     * Set only for wrapper types 0 and 1, otherwise null.
     */
    protected IBinder proxyBinder;
    protected Class<?> serviceClass;
    /**
     * Not set here; every subclass constructor assigns it before dispose can run.
     */
    protected InternalMethod internalMethod;
    /**
     * Null for type 0 and when the cache has no matching entry; each subclass decides whether to
     * create one or fail.
     */
    protected ServiceCache.ServiceContext serviceContext;

    protected BaseReplyDisposer(Call call) throws IPCException {
        this.call = call;
        timeStamp = call.getServiceWrapper().getTimeStamp();
        // Example: type 1 sets both flags, so it resolves binder and class and looks up by name
        // with pid -1. Type 0 sets only hasService and skips the lookup. Type 4 looks up by name
        // only, and type 3 looks up by caller pid and time stamp.
        boolean hasService = call.getServiceWrapper().getType() == 1 ||
                call.getServiceWrapper().getType() == 0;
        boolean isCompanionMethod = call.getServiceWrapper().getType() == 4 ||
                call.getServiceWrapper().getType() == 1;

        if (hasService) {
            proxyBinder = call.getServiceWrapper().getProxyStateBinder();
            serviceClass = TypeCache.g().c(call.getServiceWrapper());
        }

        if (call.getServiceWrapper().getType() != 0) {
            // Global services are keyed by name, per-caller objects by caller pid and time stamp
            serviceContext = ServiceCache.i().j(
                    isCompanionMethod ? -1 : call.getCallerData().getPid(),
                    isCompanionMethod ? call.getServiceWrapper().getName() : String.valueOf(timeStamp)
            );
            // The context's stored package and process replace the caller data, and the call
            // counts as cross-app when that package differs from this app's own package.
            if (!isCompanionMethod && serviceContext != null) {
                call.getCallerData().setPackageName(serviceContext.f());
                call.getCallerData().setProcessName(serviceContext.g());
                call.getServiceWrapper().setCrossApp(!ARanger.getContext().getPackageName().equals(call.getCallerData().getPackageName()));
            }
        }
    }


    @Override
    public Reply dispose() throws IPCException {
        // If validation throws, no argument is converted and nothing is invoked.
        clearCallerConfig();
        validateCrossAppConfig();

        long invokeTime = 0L;
        Object result = null;
        // Filled by the conversion; the args at these indexes are wrapped again after invoke so
        // their post-invoke state travels back in the reply.
        List<Integer> flowParameterIndexes = new ArrayList<>();
        Object[] args = ParameterTransformerUtils.f(call.getCallerData().getPackageName(),
                call.getServiceWrapper().isSameProcess(),
                call.getParameterWrappers(), flowParameterIndexes, call.getProtocolVersion());

        // When beforeInvoke returns false, invoke is skipped, result stays null and invokeTime
        // stays 0, yet afterInvoke still runs on that null.
        if (beforeInvoke()) {
            // Thread CPU time is measured, so time spent blocked inside the method is not counted.
            long beginTime = SystemClock.currentThreadTimeMillis();
            result = invoke(args);
            invokeTime = SystemClock.currentThreadTimeMillis() - beginTime;
        }
        Reply reply = Reply.obtain().setResult(afterInvoke(result)).setInvokeTime(invokeTime);
        // Runs after afterInvoke, so it sees and may replace the hook's result.
        cacheReturnedInterface(reply);
        if (!flowParameterIndexes.isEmpty()) {
            reply.setFlowParameterWrappers(ParameterTransformerUtils.b(flowParameterIndexes, args));
        }
        return reply;
    }

    protected boolean beforeInvoke() throws IPCException {
        return true;
    }

    protected abstract Object invoke(Object[] parameters) throws IPCException;

    protected Object afterInvoke(Object result) throws IPCException {
        return result;
    }


    /**
     * Skipped for same-app calls and type 0. Otherwise at most one white/black list pair is
     * checked, in this order: the service's own dynamic config for the method, then for the
     * service, then the ConfigCache method entry, then its service entry. If none exists, the call
     * passes.
     */
    protected void validateCrossAppConfig() throws IPCException {
        if (!call.getServiceWrapper().isCrossApp() || call.getServiceWrapper().getType() == 0) {
            return;
        }

        boolean validated = false;
        String methodId = TypeUtils.getMethodId(internalMethod.getMethod());
        // Only a service whose class is a BaseDynamicConfig supplies its own lists, read by
        // casting the object held in the context.
        if (BaseDynamicConfig.class.isAssignableFrom(serviceContext.k())) {
            BaseDynamicConfig config = ((BaseDynamicConfig) serviceContext.j());
            BlackAndWhiteConfig serviceConfig = config.getServiceBlackAndWhiteConfig(serviceContext.k().getName());
            BlackAndWhiteConfig methodConfig = config.getMethodBlackAndWhiteConfig(serviceContext.k().getName(), TypeUtils.getMethodId(internalMethod.getMethod()));
            // A method-level entry wins, and the service-level entry is consulted only when no
            // method entry exists.
            if (methodConfig != null) {
                ValidateUtils.b(new Pair<>(methodConfig.getWhiteList(), methodConfig.getBlackList()), call.getCallerData().getPackageName(), serviceContext.p(methodId));
                validated = true;
            }

            if (!validated && serviceConfig != null) {
                ValidateUtils.b(new Pair<>(serviceConfig.getWhiteList(), serviceConfig.getBlackList()), call.getCallerData().getPackageName(), serviceContext);
                validated = true;
            }
        }

        // Falls back to ConfigCache with the same method-then-service precedence.
        if (!validated) {
            boolean hasMethodConfig = false;
            Pair<ArrayList<String>, ArrayList<String>> methodConfig = ConfigCache.d().b(null, methodId, internalMethod.getMethod());
            if (methodConfig != null) {
                ValidateUtils.b(methodConfig, call.getCallerData().getPackageName(), serviceContext.p(methodId));
                hasMethodConfig = true;
            }

            if (!hasMethodConfig) {
                Pair<ArrayList<String>, ArrayList<String>> serviceConfig = ConfigCache.d().b(serviceContext.k(), null, null);
                if (serviceConfig != null) {
                    ValidateUtils.b(serviceConfig, call.getCallerData().getPackageName(), serviceContext);
                }
            }
        }

    }

    protected void clearCallerConfig() {
        ConfigCache.d().f(call.getCallerData());
    }


    private void cacheReturnedInterface(Reply reply) {
        // Interface results of cross-process calls are cached and replaced by a time stamp key.
        if (call.getServiceWrapper().isSameProcess()) {
            return;
        }

        if (call.getServiceWrapper().getType() != 4 && call.getServiceWrapper().getType() != 3) {
            return;
        }

        if (!internalMethod.getMethod().getReturnType().isInterface()) {
            return;
        }

        // A fresh key, stored with the caller pid, which a later non-companion call carrying this
        // time stamp finds through the constructor's lookup.
        long timeStamp = TimeStampGenerator.d();
        reply.setFlag(1);
        ServiceCache.i().p(
                call.getCallerData().getPid(), String.valueOf(timeStamp),
                ServiceCache.ServiceContext.m().s(internalMethod.getMethod().getReturnType()).r(reply.getResult())
                        .q(serviceContext.i()).t(false).o(serviceContext.g()).n(serviceContext.f())
        );
        // The interface object stays in this process, and the caller gets only the numeric key.
        reply.setResult(timeStamp);
    }

}
