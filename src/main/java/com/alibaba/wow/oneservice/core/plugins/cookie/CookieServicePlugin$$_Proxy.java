/*
 * Routes OneService calls named clearCookie or addCookie to a single CookieServicePlugin instance,
 * unpacking the argument from whichever form the call carries. onCall takes the keyed-object path
 * when call.args2 is set and the positional-array path otherwise. Each path matches the method
 * name ignoring case and returns true only when it dispatched. Lifecycle calls go to the same
 * plugin.
 */
package com.alibaba.wow.oneservice.core.plugins.cookie;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CookieServicePlugin$$_Proxy extends AbsOneServiceProxy{


    /**
     * Created once in the constructor and reused, so onInitialize, onCall and onServiceDestroy all
     * reach the same plugin.
     */
    private CookieServicePlugin oneServicePlugin;

    public CookieServicePlugin$$_Proxy(){
        oneServicePlugin = new CookieServicePlugin();
    }

    @Override
    public CookieServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback){
        JSONArray args = call.args;
        if ("clearCookie".equalsIgnoreCase(call.methodName)) {
            // org.json optString gives an empty string, not null, when index 0 is absent, so
            // clearCookie's null check does not reject that case.
            getPlugin().clearCookie(args.optString(0), callback);
            return true;
        }
        if ("addCookie".equalsIgnoreCase(call.methodName)) {
            // optJSONObject yields null when index 0 is missing or not an object, which addCookie
            // turns into a PARAMS_ERROR failure.
            getPlugin().addCookie(args.optJSONObject(0), callback);
            return true;
        }
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback){
        JSONObject args = call.args2;
        if ("clearCookie".equalsIgnoreCase(call.methodName)) {
            getPlugin().clearCookie(args.optString("domain"), callback);
            return true;
        }
        if ("addCookie".equalsIgnoreCase(call.methodName)) {
            getPlugin().addCookie(args.optJSONObject("args"), callback);
            return true;
        }
        return false;
    }

    /**
     * 处理后续的调用，按参数形式分发到插件方法
     */
    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // args2 is checked first, so a call carrying both forms is read as an object; with
        // neither, false is returned and the callback is untouched.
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
