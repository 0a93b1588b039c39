/*
 * WindVane plugin base that first offers each JSON-object call to the compat routes. Anything
 * those routes do not match, and every JSON-array call, goes to OneServiceCore.callMethod together
 * with this plugin's group. The group and name come from the OneServicePlugin annotation on the
 * runtime subclass; when the group is absent or empty, "OneServiceDefault" is used. The class also
 * implements OneService, but its onCall is final and only logs and returns false.
 */
package com.alibaba.wow.oneservice.core.base;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.js.OneServiceBridgeJsCallback;
import com.alibaba.wow.oneservice.core.service.OneService;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OneService 插件基类，按插件注解中的 group 将调用转发给 OneServiceCore
 */
public class BaseOneServicePlugin extends AbsCompatJsBridgePlugin implements OneService {


    @NonNull
    public static String getNotEmptyPluginGroup(OneServicePlugin annotationPlugin) {
        // Worked case: no annotation gives "", which becomes "OneServiceDefault"; an annotation
        // with group "map" returns "map" unchanged.
        String group = annotationPlugin == null ? "" : annotationPlugin.group();
        if (TextUtils.isEmpty(group)) {
            group = "OneServiceDefault";
        }
        return group;
    }

    /**
     * base 层用来获取插件注解标注的基础方法
     */
    @Nullable
    private OneServicePlugin getOneServicePlugin() {
        // getClass() reads the annotation from the concrete subclass, looked up by reflection on
        // every call.
        return getClass().getAnnotation(OneServicePlugin.class);
    }

    /**
     * 实际调用插件抽象类的执行方法，方法名和参数名，插件类
     */
    @Override
    protected boolean executeInternalJSONArray(@NonNull String methodName, @NonNull JSONArray methodArgs, @NonNull WVCallBackContext callBackContext) {
        OneServiceLogUtils.logDebug(TAG, "executeInternalJSONArray: methodName:" + methodName + "  args:" + methodArgs);
        // Array-form calls skip the compat routes entirely, so even "getService" sent with array
        // params goes to callMethod.
        return mOneServiceCore.callMethod(methodName, getPluginGroup(), methodArgs, new OneServiceBridgeJsCallback(callBackContext));
    }

    @Override
    protected boolean executeInternalJSONObject(@NonNull String methodName, @NonNull JSONObject methodArgs, @NonNull WVCallBackContext callBackContext) {
        // Compat names take precedence: a plugin method called getService, callService,
        // callContainer or getServiceList cannot be reached with object-form params.
        if (super.executeInternalJSONObject(methodName, methodArgs, callBackContext)) {
            OneServiceLogUtils.logDebug(TAG, "executeInternalJSONObject[getService()/callService()]:" + " methodName:" + methodName + "  args:" + methodArgs);
            return true;
        }
        OneServiceLogUtils.logDebug(TAG, "executeInternalJSONObject: methodName:" + methodName + "  args:" + methodArgs);
        return mOneServiceCore.callMethod(methodName, getPluginGroup(), methodArgs, new OneServiceBridgeJsCallback(callBackContext));
    }

    @NonNull
    public String getPluginGroup() {
        OneServicePlugin annotationPlugin = getOneServicePlugin();
        return getNotEmptyPluginGroup(annotationPlugin);
    }

    /**
     * 插件注解中的插件名，没有 OneServicePlugin 注解时返回 null
     */
    @Nullable
    public String getPluginName() {
        // Stays null when the annotation is missing; that case is logged as an error, and callers
        // must handle the null.
        String name = null;
        OneServicePlugin perPlugin = getOneServicePlugin();
        if (perPlugin == null) {
            OneServiceLogUtils.logError(TAG, this.getClass().getSimpleName() + " 不是一个 OneServicePlugin 插件！");

        } else {
            name = perPlugin.name();
        }
        return name;
    }

    /**
     * 反向抽离的调用
     */
    @Override
    public final boolean onCall(OneServiceContext oneServiceContext, OneServiceCall serviceCall, OneServiceCallback oneServiceCallback) {
        //BaseOneServicePlugin 不应被这样调用，这里只打印日志并返回 false
        OneServiceLogUtils.logWarn(TAG, "异常调用 " + getClass().getName() + ".onCall() >> " + serviceCall);
        // Being final, this cannot be overridden, so every call through this path is logged as
        // unexpected and reports false.
        return false;
    }

    @Override
    public void onInitialize(OneServiceContext oneServiceContext) {
        OneServiceLogUtils.logDebug(TAG, TAG + ".onInitialize  >> " + oneServiceContext.getClass().getName());
    }

    @Override
    public void onServiceDestroy() {
        OneServiceLogUtils.logWarn(TAG, getClass().getName() + " >> onServiceDestroy!");
    }
}
