/*
 * Checks calls on the caller's thread, then runs the service on the call thread of
 * OneServiceThreadManager. The context is wrapped in a proxy that holds it only weakly, so a
 * queued or long-running call does not keep the original context reachable. The URL is read when
 * the proxy is made. Once the context is collected, the proxy's getters return null and its
 * listener, emitter and reload calls do nothing. Exceptions that escape invokeService on the call
 * thread become plugin-error callbacks.
 */
package com.alibaba.wow.oneservice.core.invoker;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.OneServiceInstanceManager;
import com.alibaba.wow.oneservice.core.context.ActivityLifeCircleManager;
import com.alibaba.wow.oneservice.core.context.OnActivityResultManager;
import com.alibaba.wow.oneservice.core.context.OnNewIntentManager;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.thread.OneServiceThreadManager;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class AsyncOneServiceInvoker extends AbsOneServiceInvoker {

    public AsyncOneServiceInvoker(@NonNull OneServiceInstanceManager instanceManager) {
        super(instanceManager);
    }

    @Override
    public void invoke(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        if (rejectInvalidCall(context, call, callback)) {
            return;
        }

        // Checking happens before the thread hop, so an invalid call fails at once on the caller's
        // thread. The proxy is built here too, so getCurrentUrl is read before the call is queued.
        OneServiceThreadManager.executeInCallThread(new CallRunnable(new OneServiceContextProxy(context), call, callback));
    }

    /**
     * An inner, non-static class, so run() can reach invokeService and TAG of the enclosing
     * invoker. It keeps that invoker reachable until it has run.
     */
    class CallRunnable implements Runnable {
        OneServiceContext context;
        OneServiceCall call;
        OneServiceCallback callback;

        public CallRunnable(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
            this.context = context;
            this.call = call;
            this.callback = callback;
        }

        @Override
        public void run() {
            // invokeService already catches exceptions thrown by onCall. This catch covers
            // exceptions from elsewhere in it, such as the service lookup.
            try {
                invokeService(context, call, callback);
            } catch (Exception e) {
                String errMsg = TAG + ".invokeInternal() 调用发生异常 >> " + e;
                OneServiceCore.failPluginError(callback, errMsg);
            }
        }
    }


    /**
     * Static, so the proxy keeps no reference to the invoker.
     */
    private static class OneServiceContextProxy implements OneServiceContext {

        /**
         * Only a weak reference: something outside must keep the real context alive, or later
         * calls through the proxy find nothing.
         */
        private final WeakReference<OneServiceContext> weakReferenceInstance;
        /**
         * A snapshot taken at construction, so getCurrentUrl still answers with the URL from the
         * time of invoke after the real context is gone.
         */
        private final String url;

        private OneServiceContextProxy(@NonNull OneServiceContext instance) {
            weakReferenceInstance = new WeakReference<>(instance);
            url = instance.getCurrentUrl();
        }

        @Nullable
        private OneServiceContext getOneServiceContext() {
            return weakReferenceInstance.get();
        }

        @Override
        public String getCurrentUrl() {
            return url;
        }

        @Override
        public Activity getCurrentActivity() {
            // Each method reads the referent once into a local, because it can be cleared between
            // two get() calls. The null check and the use then see the same object.
            OneServiceContext oneServiceContext = getOneServiceContext();
            return oneServiceContext == null ? null : oneServiceContext.getCurrentActivity();
        }

        @Override
        public String getId() {
            OneServiceContext oneServiceContext = getOneServiceContext();
            return oneServiceContext == null ? null : oneServiceContext.getId();
        }

        @Override
        public void removeActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
            // Held in a ActivityLifeCircleManager variable, which compiles only because
            // OneServiceContext is a subtype of that interface. The same holds for the other
            // manager types below.
            ActivityLifeCircleManager oneServiceContext = getOneServiceContext();
            if (oneServiceContext != null) {
                oneServiceContext.removeActivityLifeCircleListener(listener);
            }
        }

        @Override
        public void addActivityLifeCircleListener(ActivityLifeCircleManager.ActivityLifeCircleListener listener) {
            ActivityLifeCircleManager oneServiceContext = getOneServiceContext();
            if (oneServiceContext != null) {
                oneServiceContext.addActivityLifeCircleListener(listener);
            }
        }

        @Override
        public void removeOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
            OnNewIntentManager oneServiceContext = getOneServiceContext();
            if (oneServiceContext != null) {
                oneServiceContext.removeOnNewIntentListener(listener);
            }
        }

        @Override
        public void addOnNewIntentListener(OnNewIntentManager.OnNewIntentListener listener) {
            OnNewIntentManager oneServiceContext = getOneServiceContext();
            if (oneServiceContext != null) {
                oneServiceContext.addOnNewIntentListener(listener);
            }
        }

        @Override
        public void removeOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
            OnActivityResultManager oneServiceContext = getOneServiceContext();
            if (oneServiceContext != null) {
                oneServiceContext.removeOnActivityResultListener(listener);
            }
        }

        @Override
        public void addOnActivityResultListener(OnActivityResultManager.OnActivityResultListener listener) {
            OnActivityResultManager oneServiceContext = getOneServiceContext();
            if (oneServiceContext != null) {
                oneServiceContext.addOnActivityResultListener(listener);
            }
        }

        @Override
        public void emitter(String event, JSONObject jsonObj) {
            OneServiceContext oneServiceContext = getOneServiceContext();
            if (oneServiceContext != null) {
                oneServiceContext.emitter(event, jsonObj);
            }
        }

        @Override
        public void emitter(String event, Map<String, Object> hashMap) {
            OneServiceContext oneServiceContext = getOneServiceContext();
            if (oneServiceContext != null) {
                oneServiceContext.emitter(event, hashMap);
            }
        }

        @Override
        public void reload() {
            // Posted to the UI thread with no delay, because calls through this proxy run on the
            // call thread. The referent is read inside the posted task, so reload is skipped if
            // the context was collected in the meantime.
            OneServiceThreadManager.runOnUiThread(() -> {
                OneServiceContext oneServiceContext = getOneServiceContext();
                if (oneServiceContext != null) {
                    oneServiceContext.reload();
                }
            }, 0L);
        }
    }


}
