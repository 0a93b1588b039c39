/*
 * Shared base for invokers: it checks a call, looks up the service instance by serviceId in the
 * instance manager, calls its onCall, and reports each failure through the callback with
 * OneServiceCore's fail helpers instead of throwing. Subclasses call rejectInvalidCall first and
 * then invokeService, either directly or on another thread. A destroyed flag shared between
 * threads turns later calls into dead-bridge failures, and onDestroy tears down the instance
 * manager once.
 */
package com.alibaba.wow.oneservice.core.invoker;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.OneServiceInstanceManager;
import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneService;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsOneServiceInvoker implements OneServiceInvoker {

    protected final String TAG;

    protected OneServiceInstanceManager instanceManager;

    /**
     * Atomic so that a destroy on one thread is seen by invokeService on another, and so that
     * compareAndSet can run teardown exactly once.
     */
    protected final AtomicBoolean destroyed = new AtomicBoolean(false);

    public AbsOneServiceInvoker(@NonNull OneServiceInstanceManager instanceManager) {
        this.instanceManager = instanceManager;
        // Taken from the runtime class, so log and error messages name the concrete subclass, for
        // example "SyncOneServiceInvoker".
        TAG = getClass().getSimpleName();
    }

    /**
     * @param context  OneServiceContext
     * @param call     OneServiceCall
     * @param callback OneServiceCallback
     * @return 是否是非法拨测
     */
    protected boolean rejectInvalidCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        String errorMsg = null;

        // The checks run in this order and only the first failure is reported.
        if (context == null) {
            errorMsg = "OneServiceContext can not be null";
        } else if (callback == null) {
            errorMsg = "OneServiceCallback can not be null";
        } else if (call == null) {
            errorMsg = "OneServiceCall can not be null";
        } else if (TextUtils.isEmpty(call.serviceId)) {
            errorMsg = "OneServiceCall.serviceId can not be empty";
        } else if (TextUtils.isEmpty(call.methodName)) {
            errorMsg = "OneServiceCall.methodName can not be empty";
        }

        // A true result means the callback has already been failed, and the caller must return
        // without invoking.
        if (errorMsg != null) {
            OneServiceCore.failBadBridge(callback, errorMsg);
            return true;
        } else {
            return false;
        }
    }


    protected void invokeService(@NonNull OneServiceContext context, @NonNull OneServiceCall call, @NonNull OneServiceCallback callback) {
        // This check must come before the lookup, because onDestroy sets instanceManager to null.
        if (destroyed.get()) {
            OneServiceCore.failDeadBridge(callback, TAG + " has destroyed");
            return;
        }

        final String serviceId = call.serviceId;
        OneService service = instanceManager.getServiceInstance(serviceId);
        if (service == null) {
            OneServiceCore.failBadBridge(callback, "OneService == NULL! >> " + serviceId);
            return;
        }

        try {
            // A false result means the service did not handle this method, and it is reported as a
            // bad bridge together with the method name.
            if (!service.onCall(context, call, callback)) {
                OneServiceCore.failBadBridge(callback, "[" + serviceId + "] " + service.getClass().getName() + ".onCall() == false! >> " + call.methodName);
            }
        } catch (Exception e) {
            // For proxy services the message names the wrapped plugin class rather than the proxy,
            // so it points at the class whose method threw.
            String errMsg = "[" + serviceId + "] " + (service instanceof AbsOneServiceProxy ? ((AbsOneServiceProxy) service).getPlugin().getClass().getName() : service.getClass().getName()) + "." + call.methodName + " 方法内部错误! >> " + e;
            OneServiceCore.failPluginError(callback, errMsg);
        }
    }


    @Override
    public void onDestroy() {
        // compareAndSet lets only the first of repeated or concurrent calls tear down the instance
        // manager.
        if (destroyed.compareAndSet(false, true)) {
            if (instanceManager != null) {
                instanceManager.onDestroy();
                instanceManager = null;
            }
        }
    }


}
