/*
 * Routes a OneService call to one DomainStatusPlugin instance, which this proxy creates and owns.
 * onCall picks the argument form, a private router matches the method name ignoring case, and the
 * lifecycle callbacks are passed straight to the plugin. A call carrying a JSON object (args2) is
 * routed by named fields; only a call without one falls back to the positional JSON array. Each
 * router returns true once a plugin method has run, so false means the method name is unknown or
 * the call had no arguments.
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DomainStatusPlugin$$_Proxy extends AbsOneServiceProxy {
  private DomainStatusPlugin oneServicePlugin = new DomainStatusPlugin();

  public DomainStatusPlugin getPlugin() {
    return oneServicePlugin;
  }

  private boolean onJSONArrayCall(OneServiceContext oneServiceContext, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback) {
    // Positional form: element 0 is the key, or for unregister a JSON object holding key and
    // listenerId. When element 0 is missing, optString gives "" and optJSONObject gives null, so
    // register and unregister then report failed through the callback.
    JSONArray args = oneServiceCall.args;
    if("getTaskStatus".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.getTaskStatus(args.optString(0), oneServiceCallback);
      return true;
    }
    if("registerTaskChange".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.registerTaskChange(args.optString(0), oneServiceCallback);
      return true;
    }
    if("unregisterTaskChange".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.unregisterTaskChange(args.optJSONObject(0), oneServiceCallback);
      return true;
    }
    return false;
  }

  private boolean onJSONObjectCall(OneServiceContext oneServiceContext, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback) {
    // Named form reads "key", except unregister, which gets the nested "params" object.
    JSONObject args2 = oneServiceCall.args2;
    if("getTaskStatus".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.getTaskStatus(args2.optString("key"), oneServiceCallback);
      return true;
    }
    if("registerTaskChange".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.registerTaskChange(args2.optString("key"), oneServiceCallback);
      return true;
    }
    if("unregisterTaskChange".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.unregisterTaskChange(args2.optJSONObject("params"), oneServiceCallback);
      return true;
    }
    return false;
  }

  public boolean onCall(OneServiceContext oneServiceContext, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback) {
    if(oneServiceCall.args2 != null) {
      return onJSONObjectCall(oneServiceContext, oneServiceCall, oneServiceCallback);
    }
    if(oneServiceCall.args != null) {
      return onJSONArrayCall(oneServiceContext, oneServiceCall, oneServiceCallback);
    }
    return false;
  }

  public void onInitialize(OneServiceContext oneServiceContext) {
    oneServicePlugin.onInitialize(oneServiceContext);
  }

  public void onServiceDestroy() {
    oneServicePlugin.onServiceDestroy();
  }
}
