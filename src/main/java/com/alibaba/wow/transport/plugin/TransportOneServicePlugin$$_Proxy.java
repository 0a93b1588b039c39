/*
 * Routes incoming service calls by method name to one TransportOneServicePlugin instance, and
 * forwards lifecycle events to that same instance. onCall picks how arguments are read: a JSON
 * object in args2 is preferred, otherwise a positional JSON array in args. If neither is present,
 * it returns false. Each of the two dispatchers matches the name without regard to case against
 * the same eight names. It unpacks one argument, by index 0 or by the key "params" or "ossTag",
 * and returns true once the call is handed on. The callback passes through untouched, so this
 * class never reports results itself.
 */
package com.alibaba.wow.transport.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TransportOneServicePlugin$$_Proxy extends AbsOneServiceProxy {

    /**
     * One plugin per proxy, created with it. getPlugin, onInitialize, onServiceDestroy and every
     * dispatched call all reach this same object, so anything set up during initialisation is
     * visible to later calls.
     */
    private TransportOneServicePlugin oneServicePlugin = new TransportOneServicePlugin();

    @Override
    public TransportOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    /**
     * Positional form: the single argument sits at index 0. The org.json opt accessors do not
     * throw. A missing or wrongly typed entry reaches the plugin as null from optJSONObject, or as
     * an empty string from optString.
     */
    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
                                    OneServiceCallback callback) {
        JSONArray args = call.args;
        // equalsIgnoreCase means "OSSUPLOAD" or "ossupload" dispatch the same way. The names are
        // all distinct, so the order of these checks does not change which branch runs.
        if ("ossUpload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.ossUpload(args.optJSONObject(0), callback);
            return true;
        }

        if ("ossResumeUpload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.ossResumeUpload(args.optJSONObject(0), callback);
            return true;
        }

        if ("cancelOssResumeUpload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.cancelOssResumeUpload(args.optString(0), callback);
            return true;
        }

        if ("isOssResumeUploading".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isOssResumeUploading(args.optString(0), callback);
            return true;
        }

        if ("ossResumeDownload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.ossResumeDownload(args.optJSONObject(0), callback);
            return true;
        }

        if ("cancelOssResumeDownload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.cancelOssResumeDownload(args.optString(0), callback);
            return true;
        }

        if ("isOssResumeDownloading".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isOssResumeDownloading(args.optString(0), callback);
            return true;
        }

        if ("httpDownload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.httpDownload(args.optJSONObject(0), callback);
            return true;
        }

        // False tells the caller this method name is not handled here; the callback has not been
        // touched.
        return false;
    }

    /**
     * Keyed form: methods taking a JSON object read the key "params", and tag-based cancel and
     * status methods read "ossTag". As with the array form, a missing key yields null or an empty
     * string rather than an exception.
     */
    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
                                     OneServiceCallback callback) {
        JSONObject args2 = call.args2;

        if ("ossUpload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.ossUpload(args2.optJSONObject("params"), callback);
            return true;
        }

        if ("ossResumeUpload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.ossResumeUpload(args2.optJSONObject("params"), callback);
            return true;
        }

        if ("cancelOssResumeUpload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.cancelOssResumeUpload(args2.optString("ossTag"), callback);
            return true;
        }

        if ("isOssResumeUploading".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isOssResumeUploading(args2.optString("ossTag"), callback);
            return true;
        }

        if ("ossResumeDownload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.ossResumeDownload(args2.optJSONObject("params"), callback);
            return true;
        }

        if ("cancelOssResumeDownload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.cancelOssResumeDownload(args2.optString("ossTag"), callback);
            return true;
        }

        if ("isOssResumeDownloading".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.isOssResumeDownloading(args2.optString("ossTag"), callback);
            return true;
        }

        if ("httpDownload".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.httpDownload(args2.optJSONObject("params"), callback);
            return true;
        }

        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // args2 is tested first, so a call carrying both an object and an array is dispatched from
        // the object and the array is ignored.
        if (call.args2 != null) {
            return onJSONObjectCall(context, call, callback);
        } else if (call.args != null) {
            return onJSONArrayCall(context, call, callback);
        }

        // A call with no arguments at all is reported as unhandled; no plugin method runs and the
        // callback is not invoked.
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
