/*
 * Routes a OneService call to one FeatureManagerPlugin instance that this proxy creates and owns,
 * matching the method name, ignoring case, against four feature methods. onCall tries the JSON
 * object form (args2) first and uses the positional array only when args2 is null. The lifecycle
 * callbacks go straight to the plugin. A false return means no method matched or the call carried
 * no arguments.
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeatureManagerPlugin$$_Proxy extends AbsOneServiceProxy {
  private FeatureManagerPlugin oneServicePlugin = new FeatureManagerPlugin();

  public FeatureManagerPlugin getPlugin() {
    return oneServicePlugin;
  }

  private boolean onJSONArrayCall(OneServiceContext oneServiceContext, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback) {
    // Positional form: element 0 is the feature name, or for removeFeatureChanger a JSON object
    // with name and listenerId. A missing element yields "" from optString or null from
    // optJSONObject.
    JSONArray args = oneServiceCall.args;
    if("getAppFeature".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.getAppFeature(args.optString(0), oneServiceCallback);
      return true;
    }
    if("getDeviceFeature".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.getDeviceFeature(args.optString(0), oneServiceCallback);
      return true;
    }
    if("registerFeatureChanger".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.registerFeatureChanger(args.optString(0), oneServiceCallback);
      return true;
    }
    if("removeFeatureChanger".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.removeFeatureChanger(args.optJSONObject(0), oneServiceCallback);
      return true;
    }
    return false;
  }

  private boolean onJSONObjectCall(OneServiceContext oneServiceContext, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback) {
    // Named form reads the feature from "name" for the three string methods; removeFeatureChanger
    // gets the nested "params" object instead.
    JSONObject args2 = oneServiceCall.args2;
    if("getAppFeature".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.getAppFeature(args2.optString("name"), oneServiceCallback);
      return true;
    }
    if("getDeviceFeature".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.getDeviceFeature(args2.optString("name"), oneServiceCallback);
      return true;
    }
    if("registerFeatureChanger".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.registerFeatureChanger(args2.optString("name"), oneServiceCallback);
      return true;
    }
    if("removeFeatureChanger".equalsIgnoreCase(oneServiceCall.methodName)) {
      oneServicePlugin.removeFeatureChanger(args2.optJSONObject("params"), oneServiceCallback);
      return true;
    }
    return false;
  }

  public boolean onCall(OneServiceContext oneServiceContext, OneServiceCall oneServiceCall, OneServiceCallback oneServiceCallback) {
    // args2 wins when both forms are present, so the array is then ignored entirely.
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
