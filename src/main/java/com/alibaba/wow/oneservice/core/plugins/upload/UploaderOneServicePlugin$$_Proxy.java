/*
 * Routes OneService calls to an UploaderOneServicePlugin created with the proxy. onCall uses the
 * JSON object arguments when present and otherwise the JSON array. Each path matches
 * onUploaderFile and onUploaderCancel case-insensitively and passes the plugin a single
 * JSONObject. It returns true when a method matched and false otherwise, and lifecycle callbacks
 * are forwarded unchanged.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UploaderOneServicePlugin$$_Proxy extends AbsOneServiceProxy {
	/** 真正执行服务的对象 */
    private UploaderOneServicePlugin oneServicePlugin;

    public UploaderOneServicePlugin$$_Proxy() {
        oneServicePlugin = new UploaderOneServicePlugin();
    }

    @Override
    public UploaderOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall service, OneServiceCallback callback) {
        JSONArray args = service.args;
        if ("onUploaderFile".equalsIgnoreCase(service.methodName)) {
            // optJSONObject returns null when the first element is missing or not an object, so
            // the plugin may receive null params.
            oneServicePlugin.onUploaderFile(args.optJSONObject(0), callback);
            return true;
        }
        if ("onUploaderCancel".equalsIgnoreCase(service.methodName)) {
            oneServicePlugin.onUploaderCancel(args.optJSONObject(0), callback);
            return true;
        }
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall service, OneServiceCallback callback) {
        JSONObject args = service.args2;
        if ("onUploaderFile".equalsIgnoreCase(service.methodName)) {
            // Arguments come from the "params" member; a missing or non-object value reaches the
            // plugin as null.
            oneServicePlugin.onUploaderFile(args.optJSONObject("params"), callback);
            return true;
        }
        if ("onUploaderCancel".equalsIgnoreCase(service.methodName)) {
            oneServicePlugin.onUploaderCancel(args.optJSONObject("params"), callback);
            return true;
        }
        return false;
    }

    /**
     * 处理调用
     *
     * @param context  服务上下文
     * @param service  服务请求对象
     * @param callback 回调对象
     */
    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall service,
                          OneServiceCallback callback) {
        // args2 takes priority, so when both forms are present the array is ignored.
        if (service.args2 != null) {
            return onJSONObjectCall(context, service, callback);
        }
        if (service.args != null) {
            return onJSONArrayCall(context, service, callback);
        }
        // A call with neither argument form is reported as not handled.
        return false;
    }

    @Override
    public void onInitialize(OneServiceContext context) {
        oneServicePlugin.onInitialize(context);
    }

    @Override
    public void onServiceDestroy() {
        oneServicePlugin.onServiceDestroy();
    }
}
