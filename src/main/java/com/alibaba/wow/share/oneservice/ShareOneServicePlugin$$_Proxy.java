/*
 * Routes incoming service calls by method name to one ShareOneServicePlugin instance, which the
 * proxy creates in its constructor. onCall picks the argument form: a JSON object in args2 takes
 * precedence, else a JSON array in args is used, and a call with neither is rejected. Both forms
 * hand the plugin one JSONObject (or null) plus the caller's callback. A true return means the
 * name matched one of the five share methods. Initialization and destroy callbacks are forwarded
 * to the plugin.
 */
package com.alibaba.wow.share.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareOneServicePlugin$$_Proxy extends AbsOneServiceProxy {
    private ShareOneServicePlugin oneServicePlugin;

    @Override
    public ShareOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    public ShareOneServicePlugin$$_Proxy() {
        oneServicePlugin = new ShareOneServicePlugin();
    }

    /**
     * In the object form each method's argument sits under the "params" key. optJSONObject yields
     * null when that key is missing or not an object, and each target method answers null with an
     * "Invalid parameters" failure. Names match case-insensitively, so "ShareCenter" also reaches
     * shareCenter.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONObject args = call.args2;

        if ("shareWXWebpage".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.shareWXWebpage(
                    args.optJSONObject("params"),
                    callback);

            return true;
        }
        if ("shareWXMiniProgram".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.shareWXMiniProgram(
                    args.optJSONObject("params"),
                    callback);

            return true;
        }
        if ("getShareDataByMd5".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getShareDataByMd5(
                    args.optJSONObject("params"),
                    callback);

            return true;
        }
        if ("sendSharePlatformResult".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.sendSharePlatformResult(
                    args.optJSONObject("params"),
                    callback);

            return true;
        }
        if ("shareCenter".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.shareCenter(
                    args.optJSONObject("params"),
                    callback);

            return true;
        }

        // Returning false tells the caller that no method here handles the name, and the callback
        // is left unused.
        return false;
    }

    /**
     * The array form uses only the first element as the argument. Extra elements are ignored, and
     * an empty array or a non-object first element gives the plugin null.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONArray args = call.args;

        if ("shareWXWebpage".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.shareWXWebpage(args.optJSONObject(0), callback);

            return true;
        } else if ("shareWXMiniProgram".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.shareWXMiniProgram(args.optJSONObject(0), callback);

            return true;
        } else if ("getShareDataByMd5".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getShareDataByMd5(args.optJSONObject(0), callback);

            return true;
        } else if ("sendSharePlatformResult".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.sendSharePlatformResult(args.optJSONObject(0), callback);

            return true;
        } else if ("shareCenter".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.shareCenter(args.optJSONObject(0), callback);

            return true;
        } else {

            return false;
        }
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // args2 is checked first, so a call carrying both forms never reaches the array path.
        if (call.args2 != null) {

            return onJSONObjectCall(context, call, callback);
        } else if (call.args != null) {

            return onJSONArrayCall(context, call, callback);
        } else {

            return false;
        }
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
