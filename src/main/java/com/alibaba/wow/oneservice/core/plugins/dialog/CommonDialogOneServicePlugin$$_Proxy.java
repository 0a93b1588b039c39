/*
 * Dispatches the showDialog call to one CommonDialogOneServicePlugin instance. The parameters come
 * from the "params" key when the call carries a JSON object, or from index 0 when it carries an
 * array. Unmatched names, and calls with neither argument form, return false. Lifecycle events
 * pass straight to the plugin, and onInitialize must reach it before showDialog can run.
 */
package com.alibaba.wow.oneservice.core.plugins.dialog;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommonDialogOneServicePlugin$$_Proxy extends AbsOneServiceProxy{


    private CommonDialogOneServicePlugin oneServicePlugin;

    public CommonDialogOneServicePlugin$$_Proxy(){
        oneServicePlugin = new CommonDialogOneServicePlugin();
    }

    @Override
    public CommonDialogOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback){
        JSONArray args = call.args;
        if ("showDialog".equalsIgnoreCase(call.methodName)) {
            // optJSONObject returns null for a missing or non-object entry; the plugin passes a
            // null params on unchanged.
            getPlugin().showDialog(args.optJSONObject(0), callback);
            return true;
        }
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback){
        JSONObject args = call.args2;
        if ("showDialog".equalsIgnoreCase(call.methodName)) {
            // For example {"params":{...}} yields the inner object, while an object lacking
            // "params" passes null.
            getPlugin().showDialog(args.optJSONObject("params"), callback);
            return true;
        }
        return false;
    }

    /**
     * 处理后续的调用，按参数形式分发到插件方法
     */
    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // The object form wins when both args2 and args are set.
        if(call.args2!=null){
            return onJSONObjectCall(context, call, callback);
        }else if(call.args!=null){
            return onJSONArrayCall(context, call, callback);
        }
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
