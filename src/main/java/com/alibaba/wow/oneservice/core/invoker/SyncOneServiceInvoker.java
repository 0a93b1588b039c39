/*
 * Checks the call and dispatches it on the caller's own thread, so the service's onCall has run by
 * the time invoke returns, though results may still arrive later through the callback.
 */
package com.alibaba.wow.oneservice.core.invoker;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.core.OneServiceInstanceManager;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

public class SyncOneServiceInvoker extends AbsOneServiceInvoker {

    public SyncOneServiceInvoker(@NonNull OneServiceInstanceManager instanceManager) {
        super(instanceManager);
    }

    @Override
    public void invoke(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        if (rejectInvalidCall(context, call, callback)) {
            return;
        }

        // Unlike the async invoker, exceptions that invokeService does not catch propagate to the
        // caller.
        invokeService(context, call, callback);
    }


}
