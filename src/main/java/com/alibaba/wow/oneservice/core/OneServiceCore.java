/*
 * Entry point for bridge calls: each call method first checks the destroyed flag and validates its
 * arguments. It then either builds an OneServiceCall for a DefaultOneServiceInvoker that wraps an
 * async and a sync invoker, or answers directly from OneServiceProvider. The fail helpers report
 * failures through the callback with a code string and message. Lifecycle calls are forwarded only
 * when the context is an AbsOneServiceBaseContext. After destroy, the invoker and context are
 * dropped and later calls are rejected with code 500.
 */
package com.alibaba.wow.oneservice.core;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceBaseContext;
import com.alibaba.wow.oneservice.core.context.OneServiceBridgeAndroidContext;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.helper.OneServiceCompatHelper;
import com.alibaba.wow.oneservice.core.invoker.AsyncOneServiceInvoker;
import com.alibaba.wow.oneservice.core.invoker.DefaultOneServiceInvoker;
import com.alibaba.wow.oneservice.core.invoker.OneServiceInvoker;
import com.alibaba.wow.oneservice.core.invoker.SyncOneServiceInvoker;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallMode;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.service.OneServiceFactory;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneService 框架的核心类
 */
@SuppressWarnings("unused")
public final class OneServiceCore {

    private static final String TAG = OneServiceCore.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile OneServiceCore INSTANCE;
    /**
     * Code and message pairs handed together to OneServiceCallback.failed by the fail helpers
     * below.
     */
    public static final String CODE_BAD_PARAMS      = "400";
    public static final String MSG_BAD_PARAMS       = "Bridge Params Error";
    public static final String CODE_NOT_FOUND       = "404";
    public static final String MSG_NOT_FOUND        = "OneService Not Found";
    public static final String CODE_DEAD_BRIDGE     = "500";
    public static final String MSG_DEAD_BRIDGE      = "Dead Bridge";
    public static final String CODE_NOT_IMPLEMENTED = "501";
    public static final String MSG_NOT_IMPLEMENTED  = "Bridge Not Implemented";
    public static final String CODE_BAD_BRIDGE      = "502";
    public static final String MSG_BAD_BRIDGE       = "Bridge Bad";
    public static final String CODE_PLUGIN_ERROR    = "503";
    public static final String MSG_PLUGIN_ERROR     = "OneServicePlugin Internal Error";

    /**
     * Set once by destroy; each call method checks it before touching invoker or context, which
     * destroy nulls.
     */
    private final    AtomicBoolean      destroyed = new AtomicBoolean(false);
    private          OneServiceInvoker  invoker;
    private @Nullable OneServiceContext context;

    /**
     * Both invokers receive the same OneServiceInstanceManager, built on the given context.
     */
    public OneServiceCore(@NonNull OneServiceContext context) {
        this.context = context;
        OneServiceInstanceManager instanceManager = new OneServiceInstanceManager(context);
        this.invoker = new DefaultOneServiceInvoker(
                new AsyncOneServiceInvoker(instanceManager),
                new SyncOneServiceInvoker(instanceManager)
        );
    }

    /**
     * 已销毁时回调失败
     *
     * @param callback OneServiceCallback
     * @return true: destroyed == true
     */
    private boolean rejectIfDestroyed(OneServiceCallback callback) {
        // Reports 500 through the callback, so the caller gets an answer instead of silence after
        // destroy.
        if (destroyed.get()) {
            failDeadBridge(callback, TAG + " 已经销毁！");
            return true;
        }
        return false;
    }

    @NonNull
    public static OneServiceCore getInstance() {
        // The unlocked read skips locking once the instance is set; the second check under the
        // lock stops two threads from each creating one.
        if (INSTANCE == null) {
            synchronized (OneServiceCore.class) {
                if (INSTANCE == null) {
                    OneServiceCore oneServiceCore = new OneServiceCore(new OneServiceBridgeAndroidContext());
                    INSTANCE = oneServiceCore;
                }
            }
        }
        return INSTANCE;
    }

    @Nullable
    private AbsOneServiceBaseContext getBaseContext() {
        // Null when the context is another implementation or after destroy cleared it; the
        // lifecycle forwarders then do nothing.
        return context instanceof AbsOneServiceBaseContext ? (AbsOneServiceBaseContext) context : null;
    }

    /**
     * Shortcut wrappers, each pinning one code and message pair from the constants above.
     */
    public static void failBadBridge(OneServiceCallback callback, String detailMsg) {
        fail(callback, CODE_BAD_BRIDGE, MSG_BAD_BRIDGE, detailMsg);
    }

    public static void failDeadBridge(OneServiceCallback callback, String detailMsg) {
        fail(callback, CODE_DEAD_BRIDGE, MSG_DEAD_BRIDGE, detailMsg);
    }

    public static void failPluginError(OneServiceCallback callback, String detailMsg) {
        fail(callback, CODE_PLUGIN_ERROR, MSG_PLUGIN_ERROR, detailMsg);
    }

    public static void failNotImplemented(OneServiceCallback callback, String detailMsg) {
        fail(callback, CODE_NOT_IMPLEMENTED, MSG_NOT_IMPLEMENTED, detailMsg);
    }

    public static void failBadParams(OneServiceCallback callback, String detailMsg) {
        fail(callback, CODE_BAD_PARAMS, MSG_BAD_PARAMS, detailMsg);
    }

    /**
     * Always logs the detail first; a null callback is logged rather than thrown, so the failure
     * still shows up.
     */
    public static void fail(OneServiceCallback callback, String errorCode, String errorMsg, String detailMsg) {
        String logTag = TAG;
        OneServiceLogUtils.logError(logTag, detailMsg);
        if (callback != null) {
            callback.failed(errorCode, errorMsg, detailMsg);
        } else {
            OneServiceLogUtils.logError(logTag, "OneServiceCallback 不能为 null!");
        }
    }

    private void dispatch(@NonNull OneServiceCall call, OneServiceCallback callback) {
        // Only reached after rejectIfDestroyed returned false, since destroy nulls the invoker.
        invoker.invoke(context, call, callback);
    }

    public static void failNotFound(OneServiceCallback callback, String detailMsg) {
        fail(callback, CODE_NOT_FOUND, MSG_NOT_FOUND, detailMsg);
    }

    /**
     * Returns true only when the call was dispatched, not when it succeeded; the outcome arrives
     * on the callback. The service id comes from group and method name, and an empty id gives 404
     * and false.
     */
    public boolean callMethod(String methodName, String groupName, Object methodArgs, OneServiceCallback callback) {
        if (rejectIfDestroyed(callback)) return false;
        String logTag = TAG;
        if (TextUtils.isEmpty(methodName)) {
            failBadParams(callback, "call error: methodName 不能为空！");
            return false;
        }
        String serviceId = OneServiceInstanceManager.getServiceIdByGroupMethod(groupName, methodName);
        if (TextUtils.isEmpty(serviceId)) {
            failNotFound(callback, "未找到 OneService 服务！>> group = " + groupName + ", method = " + methodName);
            return false;
        }
        OneServiceLogUtils.logDebug(logTag, "call: methodName:" + methodName + ", groupName:" + groupName + ", params:" + methodArgs);

        // Calls from this entry always use ASYNC mode.
        OneServiceCall call = new OneServiceCall();
        call.methodName = methodName;
        call.mode = OneServiceCallMode.ASYNC;
        call.serviceId = serviceId;
        // Maps and JSONObjects go to args2, lists and JSONArrays go to args, so only one of them
        // is set here. Any other value, null included, becomes an empty JSONObject in args2. For
        // example, a List [1, 2] yields args = [1, 2].
        if (methodArgs instanceof Map) {
            call.args2 = new JSONObject((Map<?, ?>) methodArgs);
        } else if (methodArgs instanceof JSONObject) {
            call.args2 = (JSONObject) methodArgs;
        } else if (methodArgs instanceof List) {
            call.args = new JSONArray((List<?>) methodArgs);
        } else if (methodArgs instanceof JSONArray) {
            call.args = (JSONArray) methodArgs;
        } else {
            call.args2 = new JSONObject();
        }
        dispatch(call, callback);
        return true;
    }

    /**
     * Only validates the action and reports success with no data; nothing is dispatched to an
     * invoker.
     */
    public void callContainer(String action, JSONArray methodArgs, OneServiceCallback callback) {
        if (rejectIfDestroyed(callback)) return;
        if (TextUtils.isEmpty(action)) {
            failBadParams(callback, "callContainer: 核心参数为空！>> " + action + "," + methodArgs);
            return;
        }
        OneServiceLogUtils.logDebug(TAG, "callContainer: serviceName:" + action + " methodArgs:" + methodArgs);
        if (callback != null) {
            callback.success();
        }
    }

    public void callService(String serviceId, String methodName, JSONArray methodArgs, OneServiceCallback callback) {
        if (rejectIfDestroyed(callback)) return;
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(methodName)) {
            failBadParams(callback, "callService: 核心参数为空！>> " + serviceId + "," + methodName);
            return;
        }
        OneServiceLogUtils.logDebug(TAG, "callService: serviceId:" + serviceId + ", methodName:" + methodName + ", args:" + methodArgs);

        OneServiceCall call = new OneServiceCall();
        call.methodName = methodName;
        call.mode = OneServiceCallMode.ASYNC;
        call.serviceId = serviceId;
        // A null argument list is sent on as an empty JSONArray.
        call.args = methodArgs != null ? methodArgs : new JSONArray();
        dispatch(call, callback);
    }

    public void getService(String serviceName, String sdkName, OneServiceCallback callback) {
        if (rejectIfDestroyed(callback)) return;
        String logTag = TAG;
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(sdkName)) {
            failBadParams(callback, "getService: 核心参数为空！>> " + sdkName + "," + serviceName);
            return;
        }

        // Both the id lookup and the factory lookup must succeed; if either fails, the method
        // falls through to 404.
        boolean serviceExist = false;
        String serviceId = OneServiceInstanceManager.getServiceId(sdkName, serviceName);
        if (!TextUtils.isEmpty(serviceId)) {
            // The factory is needed as well as the id, because the service info handed to success
            // is built from it.
            OneServiceFactory oneServiceFactory = OneServiceProvider.findOneServiceFactory(sdkName, serviceName);
            if (oneServiceFactory != null) {
                serviceExist = true;
                OneServiceLogUtils.logDebug(logTag, "getService: serviceId:" + serviceId);
                callback.success(OneServiceCompatHelper.serviceInfo(serviceName, oneServiceFactory));
            }
        }
        if (!serviceExist) {
            failNotFound(callback, "未找到 OneService 服务！>> sdkName = " + sdkName + ", serviceName = " + serviceName);
        }
    }

    public void getServiceList(OneServiceCallback callback) {
        if (rejectIfDestroyed(callback)) return;
        String logTag = TAG;

        // An empty factory list yields an empty JSONObject passed to success; with a null callback
        // the result is dropped.
        List<OneServiceFactory> serviceFactories = OneServiceProvider.dumpAll();
        JSONObject result = new JSONObject();
        for (OneServiceFactory oneServiceFactory : serviceFactories) {
            List<String> serviceNameList = oneServiceFactory.getServiceNameList();
            for (String serviceName : serviceNameList) {
                try {
                    // Keyed by SDK name. accumulate keeps every service, collecting several
                    // services under one name into an array.
                    result.accumulate(oneServiceFactory.getSDKName(), OneServiceCompatHelper.serviceInfo(serviceName, oneServiceFactory));
                } catch (JSONException e) {
                    OneServiceLogUtils.logError(logTag, "getServiceList Exception >> " + e.getMessage());
                }
            }
        }
        if (callback != null) {
            callback.success(result);
        }
    }

    /**
     * Forwarded with the context's current activity; a no-op when getBaseContext is null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AbsOneServiceBaseContext baseContext = getBaseContext();
        if (baseContext != null) {
            baseContext.onActivityResult(baseContext.getCurrentActivity(), requestCode, resultCode, data);
        }
    }

    public void destroy() {
        // compareAndSet lets only the first of concurrent destroy calls tear down, so
        // invoker.onDestroy runs once.
        if (destroyed.compareAndSet(false, true)) {
            OneServiceInvoker invoker = this.invoker;
            if (invoker != null) {
                invoker.onDestroy();
                this.invoker = null;
            }
            context = null;
        }
    }

    /**
     * Like onActivityResult, this acts only on an AbsOneServiceBaseContext and passes its current
     * activity.
     */
    public void onPause() {
        AbsOneServiceBaseContext baseContext = getBaseContext();
        if (baseContext != null) {
            baseContext.onPause(baseContext.getCurrentActivity());
        }
    }

    public void onResume() {
        AbsOneServiceBaseContext baseContext = getBaseContext();
        if (baseContext != null) {
            baseContext.onResume(baseContext.getCurrentActivity());
        }
    }

}
