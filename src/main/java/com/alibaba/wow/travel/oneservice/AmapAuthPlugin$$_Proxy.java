/*
 * Routes incoming OneService calls to a single AmapAuthPlugin instance, which it creates on
 * construction, and forwards initialize and destroy to it. onCall picks the argument form: a
 * JSONObject in args2 wins over a JSONArray in args. Each branch matches the method name against
 * requestTaxiAuthStatus and requestTaxiAuthOperation, ignoring case. A true return means a plugin
 * method was called; false means there were no arguments or the name was unknown.
 */
package com.alibaba.wow.travel.oneservice;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AmapAuthPlugin$$_Proxy extends AbsOneServiceProxy {
    private AmapAuthPlugin oneServicePlugin;

    public AmapAuthPlugin$$_Proxy() {
        oneServicePlugin = new AmapAuthPlugin();
    }

    @Override
    public AmapAuthPlugin getPlugin() {
        return oneServicePlugin;
    }

    private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call, final OneServiceCallback callback) {
      // The first array element is handed over as the params object; optJSONObject yields null
      // when it is missing or not an object, so the plugin may receive null.
      final JSONArray jsonRealArgs0 = call.args;
      if ("requestTaxiAuthStatus".equalsIgnoreCase(call.methodName)) {
        oneServicePlugin.requestTaxiAuthStatus(jsonRealArgs0.optJSONObject(0), callback);
        return true;
      }
      if ("requestTaxiAuthOperation".equalsIgnoreCase(call.methodName)) {
        oneServicePlugin.requestTaxiAuthOperation(jsonRealArgs0.optJSONObject(0), callback);
        return true;
      }
        return false;
    }

    private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call, final OneServiceCallback callback) {
      // Here the params come from the params key of the object; a call whose arguments carry no
      // such key passes null on.
      final JSONObject jsonRealArgs0 = call.args2;
      if ("requestTaxiAuthStatus".equalsIgnoreCase(call.methodName)) {
        oneServicePlugin.requestTaxiAuthStatus(jsonRealArgs0.optJSONObject("params"), callback);
        return true;
      }
      if ("requestTaxiAuthOperation".equalsIgnoreCase(call.methodName)) {
        oneServicePlugin.requestTaxiAuthOperation(jsonRealArgs0.optJSONObject("params"), callback);
        return true;
      }
        return false;
    }

    @Override
    public boolean onCall(OneServiceContext context,
                          OneServiceCall call,final OneServiceCallback callback) {
        // args2 is checked first, so a call carrying both forms is treated as the object form and
        // args is ignored.
        if (call.args2 != null) {
            return onJSONObjectCall(context, call, callback);
        } else if (call.args != null) {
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
