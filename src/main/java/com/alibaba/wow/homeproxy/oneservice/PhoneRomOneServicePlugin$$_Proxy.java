/*
 * Dispatches service calls to a single PhoneRomOneServicePlugin built in the constructor, which
 * answers only getPhoneRomName, matched case-insensitively. onCall takes the JSONObject path when
 * args2 is present, otherwise the JSONArray path when args is present, and returns false when
 * neither is set. Both paths act the same, because the target takes only the callback.
 * Initialization and destruction are forwarded to the plugin.
 */
package com.alibaba.wow.homeproxy.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PhoneRomOneServicePlugin$$_Proxy extends AbsOneServiceProxy {

    private PhoneRomOneServicePlugin oneServicePlugin = null;
    public PhoneRomOneServicePlugin$$_Proxy() {
        super();
        oneServicePlugin = new PhoneRomOneServicePlugin();
    }

    @Override
    public PhoneRomOneServicePlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONArray args = call.args;
        if("getPhoneRomName".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPhoneRomName(callback);
            return true;
        }
        // For any other name, such as "getPhoneRom", this returns false and the callback is not
        // called.
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        JSONObject args = call.args2;
        if("getPhoneRomName".equalsIgnoreCase(call.methodName)) {
            oneServicePlugin.getPhoneRomName(callback);
            return true;
        }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
        // args2 is checked first, so a call that carries both forms is handled by the object path.
        if(null != call.args2) {
            return onJSONObjectCall(context, call, callback);
        } else if(null != call.args) {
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
