/*
 * Routes four JSON-object bridge calls (getService, callService, callContainer and getServiceList)
 * to the matching OneServiceCore method. Each call gets a fresh OneServiceBridgeJsCallback that
 * wraps the WindVane callback, so the result reaches the page. Method names are matched ignoring
 * case, and any other name returns false so a subclass can take it over. It relies on
 * mOneServiceCore, which AbsOneServicePlugin.initialize creates and execute checks for null before
 * dispatching here.
 */
package com.alibaba.wow.oneservice.core.base;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.core.helper.OneServiceHelper;
import com.alibaba.wow.oneservice.core.js.OneServiceBridgeJsCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兼容 getService、callService、callContainer、getServiceList 这几种 json 调用方式；
 * 未命中时返回 false，交由子类继续处理
 */
public abstract class AbsCompatJsBridgePlugin extends AbsOneServicePlugin {

    @Override
    protected boolean executeInternalJSONObject(@NonNull String method, @NonNull JSONObject args, @NonNull WVCallBackContext callBackContext) {
        // True only means the call was handed to the core; the service's outcome arrives later
        // through the callback, not through this return value.
        if ("getService".equalsIgnoreCase(method)) {
            final String serviceName = OneServiceHelper.getServiceName(args);
            final String sdkName = OneServiceHelper.getSdkName(args);
            mOneServiceCore.getService(serviceName, sdkName, new OneServiceBridgeJsCallback(callBackContext));
            return true;
        } else if ("callService".equalsIgnoreCase(method)) {
            final String serviceId = OneServiceHelper.getServiceId(args);
            final String serviceMethod = OneServiceHelper.getMethodName(args);
            final JSONArray params = OneServiceHelper.getArgs(args);
            mOneServiceCore.callService(serviceId, serviceMethod, params, new OneServiceBridgeJsCallback(callBackContext));
            return true;
        } else if ("callContainer".equalsIgnoreCase(method)) {
            final String serviceName = OneServiceHelper.getServiceName(args);
            final JSONArray params = OneServiceHelper.getArgs(args);
            mOneServiceCore.callContainer(serviceName, params, new OneServiceBridgeJsCallback(callBackContext));
            return true;
        } else if ("getServiceList".equalsIgnoreCase(method)) {
            mOneServiceCore.getServiceList(new OneServiceBridgeJsCallback(callBackContext));
            return true;
        } else {
            // False lets BaseOneServicePlugin fall through to callMethod.
            return false;
        }
    }
}
